/*
 * Probes this machine for database servers. For each server type whose recommended driver has a
 * default port, discover tries a TCP connection to that port on localhost. It skips ports already
 * probed or already used by a datasource registered on this machine. Each answering port becomes a
 * datasource in the root group, named from the type, host and port, and run reports the names
 * registered.
 */
package com.lanronia.common.datasource.importer.ui.actions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.JdbcDriver;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.dbconnection.manager.framework.ServerOptionImpl.CustomExtendedOption;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Finds the database servers that answer on this machine, on the default port of each server
 * type, and registers a datasource in the root group for each one that is not registered yet.
 */
public class ETAutoDiscoverDatasourcesAction extends Action {

	private static final String HOST = "localhost"; //$NON-NLS-1$
	/**
	 * Connect timeout in milliseconds, so each port probe waits at most half a second.
	 */
	private static final int TIMEOUT = 500;

	public ETAutoDiscoverDatasourcesAction() {
		super(ETMessages.ETAutoDiscoverDatasourcesAction_0);
		setToolTipText(ETMessages.ETAutoDiscoverDatasourcesAction_1);
	}

	/**
	 * Registers the servers found and tells which.
	 */
	public void run() {
		List<String> registered = discover();
		MessageDialog.openInformation(ETWorkbenchUtil.getActiveWorkbenchShell(), getText(),
				registered.isEmpty() ? ETMessages.ETAutoDiscoverDatasourcesAction_3
						: MessageFormat.format(ETMessages.ETAutoDiscoverDatasourcesAction_4, String.join("\n", registered))); //$NON-NLS-1$
	}

	/**
	 * @return the names of the datasources registered
	 */
	private List<String> discover() {
		ServerManager manager = ETConfigurationManager.getServerManager();
		List<String> registered = new ArrayList<String>();
		Set<String> probedPorts = new HashSet<String>();
		for (EnumServerType type : EnumServerType.values()) {
			JdbcDriver driver = manager.getJdbcDriverManager().recommendDriver(null, null, null, null, type);
			String port = driver == null ? null : driver.getDefaultPort();
			// probedPorts.add runs before the socket probe, so types sharing a default port cost
			// one probe and only the first of them can be registered; a repeated, silent or
			// registered port is skipped.
			if (port == null || !probedPorts.add(port) || !answers(port) || isRegistered(manager, port)) {
				continue;
			}
			String name = MessageFormat.format(ETMessages.ETAutoDiscoverDatasourcesAction_2, type.getName(), HOST, port);
			ServerOptionList options = manager.createNewServerOptions();
			options.getServerOption(ServerIdentifier.DATASOURCE_NAME).setValue(name);
			options.getServerOption(ServerIdentifier.SERVER_TYPE).setValue(type.getClassName());
			options.getServerOption(ServerIdentifier.HOST).setValue(HOST);
			options.getServerOption(ServerIdentifier.PORT).setValue(port);
			// A name already taken is skipped without a message, and that port is left out of the
			// report.
			try {
				ETConfigurationManager.addDatasource(options, manager.getRootFolder(),
						new ExtendedServerOptionList(new ArrayList<CustomExtendedOption>()));
				registered.add(name);
			} catch (DuplicateNameException e) {
				// a datasource of that name is registered already
			}
		}
		return registered;
	}

	private static boolean answers(String port) {
		try (Socket socket = new Socket()) {
			// A port counts as answering once a TCP connection is accepted within TIMEOUT;
			// refusal, timeout or any other IOException means no.
			socket.connect(new InetSocketAddress(HOST, Integer.parseInt(port)), TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return true if a registered datasource connects to that port of this machine
	 */
	private static boolean isRegistered(ServerManager manager, String port) {
		for (ServerIdentifier server : manager.getServers()) {
			String serverPort = server.getOption(ServerIdentifier.PORT);
			// A datasource with no port set is taken to use its driver's default port for the
			// comparison.
			if (StringUtils.isEmpty(serverPort) && server.getJdbcDriver() != null) {
				serverPort = server.getJdbcDriver().getDefaultPort();
			}
			if (port.equals(serverPort) && isThisMachine(server.getOption(ServerIdentifier.HOST))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isThisMachine(String host) {
		try {
			InetAddress address = InetAddress.getByName(host);
			// Loopback addresses and any address bound to one of this machine's network interfaces
			// count as local; a null host resolves to loopback, and a host that fails to resolve
			// counts as not local.
			return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
