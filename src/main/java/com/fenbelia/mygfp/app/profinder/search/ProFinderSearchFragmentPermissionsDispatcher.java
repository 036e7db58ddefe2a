/*
 * Runs the fragment's location lookup only once the coarse-location runtime permission is held.
 * getLocationWithCheck calls getLocation at once if the activity already has the permission;
 * otherwise it has the fragment request it with code 0. The fragment must pass its permission
 * result on to onRequestPermissionsResult, which then calls getLocation if the request was
 * granted.
 */
package com.fenbelia.mygfp.app.profinder.search;

import permissions.dispatcher.PermissionUtils;

final class ProFinderSearchFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_GETLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Matched against the requestCode in onRequestPermissionsResult, so the two must stay equal.
     */
    private static final int REQUEST_GETLOCATION = 0;

    private ProFinderSearchFragmentPermissionsDispatcher() {
    }

    static void getLocationWithCheck(ProFinderSearchFragment target) {
        // Checks against the host activity, so the fragment must be attached when this is called.
        if(PermissionUtils.hasSelfPermissions(target.getActivity(),PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else {
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }

    }

    /**
     * A denial or an unknown request code does nothing: no rationale, denial or never-ask-again
     * handling runs.
     */
    static void onRequestPermissionsResult(ProFinderSearchFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_GETLOCATION:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
                }
                break;
            default:
                break;
        }

    }
}
