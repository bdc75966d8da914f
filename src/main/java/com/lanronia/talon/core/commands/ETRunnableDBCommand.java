package com.lanronia.talon.core.commands;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.util.Properties;

/**
 * Base of the datasource commands: execute runs {@link #run()} on a thread of its own, and
 * cancel flags the command and calls {@link #onCancel()}.
 */
public abstract class ETRunnableDBCommand implements IETRunnableDBCommand {

	private Properties properties = new Properties();
	private Object consumer;
	private String datasourceID;
	private volatile boolean cancelled;
	private Thread thread;

	public void setProperties(Properties properties) {
		this.properties = properties == null ? new Properties() : properties;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setConsumer(Object consumer) {
		this.consumer = consumer;
	}

	/**
	 * @return the object the command fills, such as a tree node.
	 */
	public Object getConsumer() {
		return consumer;
	}

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	/**
	 * @return the content provider of the command's datasource.
	 */
	public IETDBContentProvider getProvider() {
		return (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
	}

	public synchronized void execute() {
		thread = new Thread(this, getClass().getSimpleName());
		thread.start();
	}

	public void waitForTerminate() {
		Thread running = thread;
		while (running != null && running.isAlive()) {
			try {
				running.join();
			} catch (InterruptedException e) {
				cancel();
			}
		}
	}

	public void cancel() {
		cancelled = true;
		onCancel();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isRunning() {
		Thread running = thread;
		return running != null && running.isAlive();
	}
}
