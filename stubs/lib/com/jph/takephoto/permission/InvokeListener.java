package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Part of the TakePhoto stand-in (stubs/): asked before each take whether it may run. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
