package unnamed;

/**
 * Whether the guard (GuardService) is running; the service sets it when created and destroyed.
 */
public class GuardStatus {

    private static volatile boolean guarding;

    public static boolean isGuarding() {
        return guarding;
    }

    public static void setGuarding(boolean guarding) {
        GuardStatus.guarding = guarding;
    }
}
