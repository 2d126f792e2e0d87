package unnamed;

/**
 * 关于我们界面的视图模型，界面只有跳转，没有数据
 */
public class AboutUsViewModel extends BaseViewModel {
}
