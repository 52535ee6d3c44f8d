package com.garbetix.baselib;

import com.amap.api.location.AMapLocation;

/**
 * What TrajectoryLocation reports: one fix, or that there is none.
 */
public interface LocationListener {

    /**
     * Exactly one of the two is called, at most once per TrajectoryLocation, and always on the
     * main thread.
     */
    void locationSuccess(AMapLocation aMapLocation);

    void locationError();
}
