package unnamed;

public class ReflectUtils {
    /**
     * Creates an instance through the no-argument constructor, which may be non-public.
     */
    public static <T> T newInstance(Class<T> clazz) throws Exception {
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
