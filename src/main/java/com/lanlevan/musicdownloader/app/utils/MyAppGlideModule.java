package com.lanlevan.musicdownloader.app.utils;

import e.e.a.q.a;

/**
 * Declares nothing of its own, so all behaviour comes from the superclass.
 */
public final class MyAppGlideModule extends a {
}
