package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.datasource.explorer.utils.LinkEventSearch;
import com.lanronia.talon.notifier.ILinkEvent;
import com.lanronia.talon.notifier.NotificationItem;
import com.lanronia.talon.notifier.NotificationService;
import com.lanronia.talon.notifier.util.OwlUI;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;

public class InitialAutoDiscover {

    /**
     * Notification item that carries a plain text description with the shared title image.
     */
    private static class AutoDiscoverNotificationItem extends NotificationItem {

        private String message;

        public AutoDiscoverNotificationItem(String theTitle, String theMessage,
                Collection<ILinkEvent> theEvents) {
            super(theTitle, OwlUI.EMBT, theEvents);
            message = theMessage;
        }

        @Override
        public int compareTo(NotificationItem other) {
            // Always 1 and never 0, so this item never compares equal to another item, and its
            // order relative to other items is not defined by content.
            return 1;
        }

        public String getDescription() {
            return message;
        }

    }

    public void confirmAutoDiscover() {

        // Show balloon prompt
        Collection<ILinkEvent> linkEvents = new ArrayList<ILinkEvent>(2);
        linkEvents.add(new LinkEventSearch());

        // The product name fills the placeholder in the title, the message and the notification
        // title.
        // Without a product (the plain IDE application) the application name stands in for it.
        String productName = Platform.getProduct() != null ? Platform.getProduct().getName()
                : ETLicenseManager.getTalonApplicationName();
        String title = MessageFormat.format(
                ETMessages.InitialAutoDiscover_0, productName);
        String message = MessageFormat.format(
                ETMessages.InitialAutoDiscover_1, productName);
        List<NotificationItem> items = new ArrayList<NotificationItem>();
        items.add(new AutoDiscoverNotificationItem(title,
                message, linkEvents));

        NotificationService.INSTANCE.setNotificationTitle(productName);
        // The shared JFace resources keep one image for the descriptor, however often this runs.
        NotificationService.INSTANCE.setTitleImage(OwlUI.getImage(JFaceResources.getResources(), OwlUI.EMBT));
        NotificationService.INSTANCE.showItems(items);
    }
}
