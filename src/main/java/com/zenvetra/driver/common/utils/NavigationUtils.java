/*
 * Navigates with a NavController only when the requested action resolves from the current
 * destination and its target is a node of the enclosing graph; otherwise the call does nothing
 * rather than letting navigate throw. Both public methods run the same checks and differ only in
 * taking a raw action id with arguments or a NavDirections.
 */
package com.zenvetra.driver.common.utils;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;

public abstract class NavigationUtils {

    public static void navigateIfActionExists(NavController controller, @IdRes int actionId, Bundle args) {
        NavDestination currentDestination = controller.getCurrentDestination();
        if (currentDestination == null) {
            return;
        }
        
        NavAction action = currentDestination.getAction(actionId);
        if (action == null) {
            return;
        }
        
        // An action with no destination, such as a pop-only action, yields 0 here and is never
        // navigated.
        int destinationId = getDestinationIdOrZero(action.getDestinationId());
        // A destination that is itself a graph is searched directly; otherwise its parent is used,
        // and a null parent blocks navigation.
        NavGraph navGraph = currentDestination instanceof NavGraph ? 
            (NavGraph) currentDestination : currentDestination.getParent();
        
        if (destinationId != 0 && navGraph != null && navGraph.findNode(destinationId) != null) {
            controller.navigate(actionId, args);
        }
    }

    public static void navigateToDirectionsIfExists(NavController controller, NavDirections directions) {
        NavDestination currentDestination = controller.getCurrentDestination();
        if (currentDestination == null) {
            return;
        }
        
        NavAction action = currentDestination.getAction(directions.getActionId());
        if (action == null) {
            return;
        }
        
        int destinationId = getDestinationIdOrZero(action.getDestinationId());
        NavGraph navGraph = currentDestination instanceof NavGraph ? 
            (NavGraph) currentDestination : currentDestination.getParent();
        
        if (destinationId != 0 && navGraph != null && navGraph.findNode(destinationId) != null) {
            controller.navigate(directions);
        }
    }

    private static int getDestinationIdOrZero(Integer destinationId) {
        return destinationId == null ? 0 : destinationId;
    }
}
