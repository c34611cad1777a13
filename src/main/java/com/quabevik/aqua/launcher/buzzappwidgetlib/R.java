package com.quabevik.aqua.launcher.buzzappwidgetlib;

public final class R {
}
