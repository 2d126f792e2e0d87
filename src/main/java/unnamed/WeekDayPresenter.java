/*
 * Declares a presenter with no members beyond those of BaseViewModel.
 */
package unnamed;

public class WeekDayPresenter  extends BaseViewModel  {
}
