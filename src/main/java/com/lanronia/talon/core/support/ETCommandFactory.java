package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETCommand;

/**
 * Creates the commands that populate tree nodes.
 */
public final class ETCommandFactory {

	private static final ETCommandFactory instance = new ETCommandFactory();

	private ETCommandFactory() {
	}

	public static ETCommandFactory instance() {
		return instance;
	}

	/**
	 * @param commandClass a command class with a public no-argument constructor
	 * @param datasource the datasource the command works on
	 * @param consumer the object the command fills, such as a tree node
	 * @return the command, or null if the class is no command or cannot be created
	 */
	public IETCommand createPopulationCommand(Class<?> commandClass, IETDatasource datasource, Object consumer) {
		Object command;
		try {
			command = commandClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (command instanceof ETRunnableDBCommand) {
			((ETRunnableDBCommand) command).setDatasourceID(datasource.getUniqueIdentifier());
			((ETRunnableDBCommand) command).setConsumer(consumer);
		}
		return command instanceof IETCommand ? (IETCommand) command : null;
	}
}
