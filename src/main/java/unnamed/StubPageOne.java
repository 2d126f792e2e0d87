package unnamed;

/**
 * Adds no members to BaseViewModel; all its behavior is inherited.
 */
public class StubPageOne extends BaseViewModel {

}
