/*
 * Turns bottom navigation taps into text commands sent through AutoAppsThirdParty, using the
 * tapped item's id as an index into the label list.
 */
package app.service;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.service.BottomBarService;

import java.util.List;

public final class BottomBarMenuListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final BottomBarService service;
    public final List<String> items;

    public BottomBarMenuListener(BottomBarService service, List<String> items) {
        this.service = service;
        this.items = items;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        final int which = item.getItemId();
        // With items ["Home", "Mail"], id 1 gives "Mail"; id 5 is past the end and gives "Item 5
        // selected".
        final String text = items.size() > which ? items.get(which) : "Item " + which + " selected";
        String message = new StringBuilder("bottombarcommand=:=")
                .append(text)
                .toString();
        AutoAppsThirdParty.INSTANCE.sendCommand(service, message);
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }
}
