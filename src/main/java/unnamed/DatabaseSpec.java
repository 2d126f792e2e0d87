/*
 * Supplies a name and version on top of NullDbInfo, with one nested subclass holding both values.
 */
package unnamed;

public class DatabaseSpec extends NullDbInfo {
    /**
     * The private constructor means only nested classes can subclass this.
     */
    private DatabaseSpec() {
    }

    public static class NamedSpec extends DatabaseSpec {
        private String name;
        private int version;

        public NamedSpec(String name, int version) {
            this.name = name;
            this.version = version;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getVersion() {
            return version;
        }

        /**
         * Equality and hash use only the name, so specs with the same name and different versions
         * act as one map key, as in DatabaseManager's cache. A null name throws
         * NullPointerException here or in hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof NamedSpec && name.equals(((NamedSpec) obj).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
