/*
 * Menu groups for explorer context-menu actions, each pairing a display name taken from ETMessages
 * with a numeric order. The orders are spaced (1, 2, 11 to 14, 21, 22) and rise in declaration
 * order.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

public enum ETEnumContextMenuTypes {
    DS_DSGROUP_CREATE_ACTIONS   (ETMessages.ETEnumContextMenuTypes_0,           1),
    DSGROUP_DEL_RENAME_ACTIONS  (ETMessages.ETEnumContextMenuTypes_2,           2),
    DS_CONNECT_DISCONNECT_ACTIONS    (ETMessages.ETEnumContextMenuTypes_3,             11),
    DS_UNREGISTER_ACTIONS        (ETMessages.ETEnumContextMenuTypes_5,           12),
    GENERIC_ACTIONS              (ETMessages.ETEnumContextMenuTypes_4,           13),
    DS_ORGANIZE_BY_ACTIONS      (ETMessages.ETEnumContextMenuTypes_1,    14 ),
    DELETEDATASOURCE_ACTIONS    (ETMessages.ETEnumContextMenuTypes_6,   21),
    THUNDERBOLT_ACTIONS	(ETMessages.ETEnumContextMenuTypes_7,			22);
    private String name;
    /**
     * Numeric position of the group; gaps between values separate clusters of groups.
     */
    private int order;
    ETEnumContextMenuTypes(String name,int order){
        this.name=name;
        this.order =order;
    }
    
    
    public String getName() {
        return name;
    }
    
    public int getOrder(){
        return order;
    }
}
