/*
 * Task that, when run, builds an AWT Event with a stored id and modifiers for a target component
 * and offers it to the target's ancestors, nearest first, until one handles it; the target itself
 * never receives it.
 */
package sybeVel.ui.awt;

import java.awt.Component;
import java.awt.Event;

public class AwtFISTuiActionTask extends AwtFISTuiTask {
  private int modifiers;
  private int eventId;
  private Component target;

  public void execute() {
    Component component = this.target;
    // Clearing the target first makes any later execute a no-op.
    this.target = null;
    int eventId = this.eventId;
    int mods = this.modifiers;
    if (component == null) {
      return;
    }

    Event event = new Event(component, eventId, null);
    if (mods != 0) {
      event.modifiers |= mods;
    }
    Component x = component.getParent();

    // pass the event up the parent chain until one container handles it
    while (x != null) {
      if (x.handleEvent(event)) {
        break;
      }
      x = x.getParent();
    }
  }

  public AwtFISTuiActionTask(Component target, int eventId, int modifiers) {
    this.target = target;
    this.eventId = eventId;
    this.modifiers = modifiers;
  }

  public AwtFISTuiActionTask(Component target, int eventId) {
    this(target, eventId, 0);
  }
}
