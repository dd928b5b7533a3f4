/*
 * Holds the outcome of a runtime permission request as parallel arrays of permission names, grant
 * codes and "can show dialog" flags. isSuccess and isNecessaryPermissionSuccess scan these arrays
 * and, as a side effect, fill the denied and cannot-show lists. The two getters therefore return
 * something only after one of those checks has run. When no grant codes were supplied, isSuccess
 * reports failure, while isNecessaryPermissionSuccess instead queries PermissionUtils live for
 * capture permissions.
 */
package tv.fenvavex.xdtv.presentation.module.base.model;

import android.content.pm.PackageManager;

import java.util.ArrayList;

import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;

public class PermissionsResult {

    private ArrayList<String> permissionDeniedList;//没权限的列表
    private ArrayList<String> cannotShowDialogList;
    /**
     * Indexed in step with mPermissionResults and mCanShowPermissionDialogResults, so the arrays
     * must be at least as long as mPermissionResults.
     */
    private String[] permissions;
    private int[] mPermissionResults;
    private boolean[] mCanShowPermissionDialogResults;
    private boolean forceCannotShowPermissionDialog;


    /**
     * With no grant codes, isSuccess always returns false and isNecessaryPermissionSuccess falls
     * back to a live check.
     */
    public PermissionsResult(String[] permissions) {
        this.permissions = permissions;
        forceCannotShowPermissionDialog = true;
    }

    public PermissionsResult(String[] permissions, boolean[] canShowPermissionDialogResults, int[] permissionResults) {
        this.permissions = permissions;
        this.mCanShowPermissionDialogResults = canShowPermissionDialogResults;
        this.mPermissionResults = permissionResults;
        forceCannotShowPermissionDialog = canShowPermissionDialogResults == null;

    }

    //是否全部成功
    public boolean isSuccess() {
        // Stays false when mPermissionResults is null. The loop keeps going after the first denial
        // so both lists cover every entry. For example, codes {GRANTED, DENIED}, flags {true,
        // false} and names {A, B} give the denied list [B], the cannot-show list [B] and a result
        // of false.
        boolean success = false;
        if (mPermissionResults != null) {
            success = true;
            for (int i = 0; i < mPermissionResults.length; i++) {
                boolean isPermissionDenied = mPermissionResults[i] != PackageManager.PERMISSION_GRANTED;

                // Adds the permission when its flag is false. The list stays null if every flag is set
                // or no flags were given.
                if (mCanShowPermissionDialogResults != null && !mCanShowPermissionDialogResults[i]) {
                    if (cannotShowDialogList == null) {
                        cannotShowDialogList = new ArrayList<>(mPermissionResults.length);
                    }
                    if (!cannotShowDialogList.contains(permissions[i])) {
                        cannotShowDialogList.add(permissions[i]);
                    }
                }

                if (isPermissionDenied) {
                    // Lists are created lazily, so they stay null until a call finds a match. A
                    // denied permission is recorded only once.
                    if (permissionDeniedList == null) {
                        permissionDeniedList = new ArrayList<>(mPermissionResults.length);
                    }
                    if (!permissionDeniedList.contains(permissions[i])) {
                        permissionDeniedList.add(permissions[i]);
                    }
                }
                //如果有一个没有通过，结果就是false
                if (isPermissionDenied && success) {
                    success = false;
                }
            }
        }
        return success;
    }


    //是否所有的危险权限都申请成功
    public boolean isNecessaryPermissionSuccess() {
        // Only a denied capture permission fails this check; denied non-capture permissions are
        // recorded but still allow true.
        boolean success = false;
        if (mPermissionResults != null) {
            for (int i = 0; i < mPermissionResults.length; i++) {
                boolean isPermissionDenied = mPermissionResults[i] != PackageManager.PERMISSION_GRANTED;

                if (isPermissionDenied) {
                    if (permissionDeniedList == null) {
                        permissionDeniedList = new ArrayList<>(mPermissionResults.length);
                    }
                    if (!permissionDeniedList.contains(permissions[i])) {
                        permissionDeniedList.add(permissions[i]);
                    }
                }
                if (isPermissionDenied && permissions != null && permissions.length > i &&
                        PermissionUtils.isCapturePermission(permissions[i])) {
                    // Returns at the first denied capture permission, so the denied list then
                    // holds only entries up to that index.
                    return success;
                }
            }
        } else {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission != null && PermissionUtils.isCapturePermission(permission)) {
                        // A non-null result from checkPermissions is treated as not granted; an
                        // empty or null permissions array yields true.
                        if(PermissionUtils.checkPermissions(permission) != null) {
                            return success;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Derived from whether flags were supplied, which matches the value set by both constructors.
     */
    public boolean isForceCannotShowPermissionDialog() {
        return mCanShowPermissionDialogResults == null;
    }

    /**
     * Returns the live list, which is null until a check has recorded a denial.
     */
    public ArrayList<String> getPermissionDeniedList() {
        return permissionDeniedList;
    }

    /**
     * Only isSuccess fills this list.
     */
    public ArrayList<String> getCannotShowDialogList() {
        return cannotShowDialogList;
    }
}
