package com.lanronia.talon.ui.model;

/**
 * A tree node whose object opens in an editor.
 */
public interface IETLaunchableTreeNode {
}
