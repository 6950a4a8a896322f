/*
 * Pairs a package name with a cache size in a mutable holder that is read and changed through its
 * getters and setters.
 */
package com.torridor.easycachecleaner.model;

public class CacheModel {
    String pkgName;
    /**
     * Stored as given with no check, so zero or negative sizes pass through unchanged.
     */
    long cacheMemory;

    public CacheModel(String pkgName, long cacheMemory) {
        this.pkgName = pkgName;
        this.cacheMemory = cacheMemory;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getCacheMemory() {
        return cacheMemory;
    }

    public void setCacheMemory(long cacheMemory) {
        this.cacheMemory = cacheMemory;
    }
}
