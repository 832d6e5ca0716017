/*
 * Switches the display backlight fully on or off through DeviceControl, swallowing any exception
 * it raises.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

public final class BacklightController {
    private final void setLights(boolean on) {
        // A failing call is caught here, so the lights stay as they were and the caller never sees
        // the failure.
        try {
            if (on) {
                DeviceControl.setLights(0, 100);
            } else {
                DeviceControl.setLights(0, 0);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * The display is only checked for null; it is never stored.
     */
    public BacklightController(Display myDisplay) throws IllegalArgumentException {
        if (myDisplay == null) {
            throw new IllegalArgumentException("Parameter myDisplay is not allowed to be null!");
        }
    }

    public final void setBacklight(boolean on) {
        setLights(on);
    }
}
