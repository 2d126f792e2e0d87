/*
 * Startup task that wires up updates in register: it registers a presenter backed by
 * UpdateRequester as an API, and it registers UpdateService to receive update intents. start does
 * nothing.
 */
package unnamed;

public class UpdatePlugin extends StartupTask {
    private UpdateService service = new UpdateService();

    public UpdatePlugin() {
    }

    @Override
    public void register() {
        UpdatePresenter presenter = new UpdatePresenter();
        presenter.setModel(new UpdateRequester());
        ApiRegistrar.register(presenter);
        IntentDispatcher.getInstance().register(this.service);
    }

    @Override
    public void start() {
    }
}
