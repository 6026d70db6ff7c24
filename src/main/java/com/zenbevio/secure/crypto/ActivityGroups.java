/*
 * Keeps a static registry from integer group ids to sets of Activity instances, so that a whole
 * group, or every group, can be finished in one call. Activities join and leave a group through
 * addActivity and removeActivity. finishGroup calls finish on each member and empties the set.
 * finishAll does the same for every group and then drops all ids.
 */
package com.zenbevio.secure.crypto;

import android.app.Activity;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityGroups {
    private static SparseArray activityGroups = new SparseArray();

    public synchronized static void addActivity(int groupId, Activity activity) {
        Set group = (Set) activityGroups.get(groupId);

        if (group == null) {
            group = new HashSet();
            activityGroups.put(groupId, group);
        }

        // The set is a HashSet, so adding the same activity twice still leaves one entry.
        group.add(activity);
    }

    /**
     * Returns false for an id that was never added, and true only when the group holds exactly one
     * activity.
     */
    public static boolean hasSingleActivity(int groupId) {
        Set group = (Set) activityGroups.get(groupId);

        return group == null ? false : group.size() == 1;
    }

    public synchronized static void removeActivity(int groupId, Activity activity) {
        Set group = (Set) activityGroups.get(groupId);

        if (group != null) {
            group.remove(activity);
        }
    }

    public synchronized static void finishGroup(int groupId) {
        Set group = (Set) activityGroups.get(groupId);

        if (group != null) {
            Iterator it = group.iterator();

            while (it.hasNext()) {
                ((Activity) it.next()).finish();
            }

            // Only the set is emptied; its id stays in the map, and a later addActivity reuses the
            // same set.
            group.clear();
        }
    }

    public synchronized static void finishAll() {
        int size = activityGroups.size();

        for (int i = 0; i < size; i++) {
            int key = activityGroups.keyAt(i);
            Set group = (Set) activityGroups.get(key);

            if (group != null) {
                Iterator it = group.iterator();

                while (it.hasNext()) {
                    ((Activity) it.next()).finish();
                }

                group.clear();
            }
        }

        activityGroups.clear();
    }
}
