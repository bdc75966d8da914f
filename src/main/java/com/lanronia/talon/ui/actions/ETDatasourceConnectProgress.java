package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETModelElement;

/**
 * Connects a datasource and returns when the connection is made or has failed.
 */
public class ETDatasourceConnectProgress {

	private String datasourceID;
	private Object consumer;

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	/**
	 * @param consumer the object that waits for the connection, such as a tree node
	 */
	public void setConsumer(Object consumer) {
		this.consumer = consumer;
	}

	/**
	 * Connects the datasource's content provider, unless it is connected already. A failed
	 * connection opens the login dialog with the error, and is tried again with the credentials
	 * given until it succeeds or the dialog is cancelled, which leaves it disconnected.
	 */
	public void execute() {
		IETDBContentProvider provider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		while (provider != null && !provider.isConnected()) {
			try {
				provider.connect();
			} catch (ConnectionRuntimeException e) {
				if (!ETTalonContributorsProvider.getContributorsProvider().getDatasourceManager()
						.createLoginDialog(getDatasourceElement(provider), e.getMessage())) {
					return;
				}
			}
		}
	}

	/**
	 * @return the consumer node's model element when it holds the datasource, else one made for it.
	 */
	private ETModelElement getDatasourceElement(IETDBContentProvider provider) {
		IETModelElement element = consumer instanceof IETTreeNode ? ((IETTreeNode) consumer).getModelElement() : null;
		return element instanceof ETModelElement && element.getData() instanceof IETDatasource ? (ETModelElement) element
				: new ETModelElement(ETElementTypeEnum.DATASOURCE, provider.getDatasource());
	}
}
