/*
 * Document part that points to another part, recorded both as the target object and as a target
 * type and name kept as plain strings. setTarget references the new target and dereferences the
 * old one outside the lock, whereas the two strings are set directly. BaseFISTdocPart.getLink
 * returns this object because it is a FISTdocLink.
 */
package sybeVel.doc;

public class BaseFISTdocLink extends BaseFISTdocPart implements FISTdocLink {

    private FISTdocPart target;
    private String targetType;
    private String targetName;

    protected void dispose() {
        targetName = null;
        targetType = null;
        target = null;
        super.dispose();
    }

    public synchronized FISTdocPart getTarget() {
        return target;
    }

    public synchronized String getTargetType() {
        return targetType;
    }

    public synchronized String getTargetName() {
        return targetName;
    }

    protected void setTarget(FISTdocPart part) {
        reference(part);
        FISTdocPart old;
        synchronized (this) {
            old = this.target;
            this.target = part;
        }
        dereference(old);
    }

    protected synchronized void setTargetType(String s) {
        targetType = s;
    }

    protected synchronized void setTargetName(String s) {
        targetName = s;
    }

    protected BaseFISTdocLink() {
    }
}
