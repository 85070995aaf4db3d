package sybeVel;

/**
 * The running program's settings that loaders consult. The enabled loaders come from the
 * environment property "doc.load.enabled_loaders" (short names such as "modca,pdf"); when it is
 * unset every loader stays enabled.
 */
public class FISTruntime
{
	private static final FISTruntime instance = new FISTruntime();

	public static FISTruntime getInstance() {
		return instance;
	}

	public String getEnabledLoaders() {
		return LocalFISTenvironment.getProperty("doc.load.enabled_loaders");
	}
}
