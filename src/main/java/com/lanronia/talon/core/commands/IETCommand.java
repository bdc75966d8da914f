package com.lanronia.talon.core.commands;

import java.util.Properties;

/**
 * A command, run with a set of properties.
 */
public interface IETCommand {

	public void setProperties(Properties properties);

	public void execute();
}
