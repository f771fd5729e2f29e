/*
 * A plain mutable holder that pairs a root MenuBuilder with its MenuCallback; both fields stay
 * null until assigned.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** A menu presenter's state (AppCompat BaseMenuPresenter role): its root menu and its callback. */
public class MenuPresenterHost {
    public MenuBuilder menu;
    public MenuCallback callback;
}
