/*
 * Three cache keys, each wrapping one string (a file path, a package name or an APK path) that
 * computeKey returns as the comparison value. The loader tells them apart by type to choose how to
 * decode.
 */
package unnamed;

class CacheKeys {
    static class FileKey extends CacheKey {
        private String filePath;

        FileKey(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public Object computeKey() {
            // Calls this class's public getKey, not CacheKey's private one, so it returns the
            // wrapped path.
            return getKey();
        }

        public String getKey() {
            return filePath;
        }

        public String getFilePathValue() {
            return this.filePath;
        }
    }

    static class PackageKey extends CacheKey {
        private String packageName;

        PackageKey(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public Object computeKey() {
            return getKey();
        }

        public String getKey() {
            return packageName;
        }

        public String getPackageNameValue() {
            return this.packageName;
        }
    }

    static class ApkKey extends CacheKey {
        private String apkPath;

        ApkKey(String apkPath) {
            this.apkPath = apkPath;
        }

        @Override
        public Object computeKey() {
            return getKey();
        }

        public String getKey() {
            return apkPath;
        }

        public String getApkPathValue() {
            return this.apkPath;
        }
    }

}
