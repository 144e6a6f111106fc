package com.lantavo.arms.di.component;

/**
 * What the screens' setupComponent hook receives. The app has no dependency graph, so it holds
 * nothing; AppManager keeps the one instance.
 */
public final class AppComponent {
}
