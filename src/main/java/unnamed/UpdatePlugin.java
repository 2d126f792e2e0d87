package unnamed;

public class UpdatePlugin extends StartupTask {
    private UpdateService service = new UpdateService();

    public UpdatePlugin() {
    }

    @Override
    public void discoverServices() {
        UpdatePresenter presenter = new UpdatePresenter();
        presenter.setModel(new UpdateRequester());
        ApiRegistrar.register(presenter);
    }

    @Override
    public void discoverReceivers() {
        IntentDispatcher.getInstance().register(this.service);
    }
}
