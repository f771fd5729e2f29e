package app.core;

public final class ActionRunnable implements Runnable {

    public ActionRunnable(ActionController target, int index) {
        this.index = index;
        this.target = target;
    }
    public final int index;
    public final ActionController target;

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.target.perform(false);
                return;
            default:
                this.target.finish();
                return;
        }
    }
}
