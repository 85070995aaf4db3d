/*
 * Vertical variant of the system-information tool: it passes the info strings and the five show
 * flags straight to the base class, supplies the vertical icon, and sets the shared systeminfo
 * help key.
 */
package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Extension for popping up a vertical system information panel.
 *
 */
public class VertSystemInfoAwtFISTbean extends BaseSystemInfoAwtFISTbean{

//
//  BaseSystemInfoAwtFISTbean implementation
//

    protected AwtFISTuiIcon createIcon(){
        return new AwtFISTuiIcon("vertsysteminfo");
    }

//
//  constructors
//

    public VertSystemInfoAwtFISTbean(String info[],
        boolean showUserInfo,
        boolean showResourceInfo,
        boolean showOsInfo,
        boolean showJavaInfo,
        boolean showHostInfo){
        super(info,showUserInfo,showResourceInfo,
            showOsInfo,showJavaInfo,showHostInfo);
        setHelpKey("systeminfo");
    }

}
