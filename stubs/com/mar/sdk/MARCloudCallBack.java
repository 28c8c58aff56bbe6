// Stand-in for the MAR SDK's cloud save callback; the real SDK is not part of this project.
package com.mar.sdk;

import com.mar.sdk.verify.UGameArchive;

public interface MARCloudCallBack {
    void onCloudResult(UGameArchive uGameArchive);
}
