/*
 * Pairs a package name with a cache size, with the same fields, constructor and accessors as
 * CacheModel but as a separate type.
 */
package com.torridor.easycachecleaner.model;

public class TempraroyCacheModel {

    /**
     * Package-private, so classes in this package can change it directly without going through the
     * setter.
     */
    String pkgName;
    long cacheMemory;

    public TempraroyCacheModel(String pkgName, long cacheMemory) {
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
