/*
 * Checks three sources of actions: the generic action list for tables, the database actions that
 * ActionManager and ETActionFactory give for each server type and object type, and the action that
 * cancels all node populations. The database checks work from registered datasources. The cancel
 * check schedules its own job that loops until cancelled.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.ETGenericActionFactory;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.beans.ETGenericActionInfo;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETCancelAllNodePopulationsAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;
import com.lanronia.talon.ui.jobs.ETEasyJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The actions the explorer offers: the generic actions of each element type, the database
 * actions of each platform and object type, and the cancelling of populations.
 */
@RunWith(ETOSGiRunner.class)
public class ETExplorerActionsTest {

	@Test
	public void tablesOfferTheGenericActionsEachWithItsOwnText() throws Exception {
		List<String> names = new ArrayList<String>();
		for (ETGenericActionInfo info : ETGenericActionFactory.getActionUIList(ETElementTypeEnum.TABLE, false)) {
			names.add(info.getName());
		}
		// containsAll allows extra actions; the list's toString is the failure message, so a
		// missing name shows what was offered.
		assertTrue(names.toString(), names.containsAll(List.of("Refresh", "Cancel", "ShowAllNodes", "Open", "Extract", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"CollapseAll", "ExpandAll", "ShowObjectOverview"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ETGenericAction extract = new ETGenericExtractAction();
		extract.init(null, null);
		ETGenericAction collapse = new ETCollapseAllAction();
		collapse.init(null, null);
		// The texts are compared ignoring case, so two labels that differ only in capitals count
		// as the same.
		assertNotEquals(extract.getText().toLowerCase(), collapse.getText().toLowerCase());
	}

	@Test
	public void databaseActionsFollowPlatformAndObjectType() throws Exception {
		IETDatasource postgres = ETPopulationTest.register(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		// The datasource's data is cast to ServerIdentifier, the key that ActionManager and
		// ETActionFactory take together with the object type.
		ServerIdentifier server = (ServerIdentifier) postgres.getData();
		// Comparing lists also checks order: PostgreSQL tables must offer exactly Drop, then
		// Extract.
		assertEquals(List.of("Drop", "Extract"), names(ActionManager.getActionMap(server, EnumObjectType.TABLE).getActions())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(ETActionFactory.getActionUIMap(server, EnumObjectType.TABLE).containsKey(ETActionFactory.EXTRACT_TO_PROJECT));
		// Sequences may offer other actions, but never Extract.
		assertFalse(names(ActionManager.getActionMap(server, EnumObjectType.SEQUENCE).getActions()).contains("Extract")); //$NON-NLS-1$
		ServerIdentifier mariadb = (ServerIdentifier) ETPopulationTest.register(EnumServerType.MYSQL, "3306", "root").getData(); //$NON-NLS-1$ //$NON-NLS-2$
		// For a MYSQL-type datasource, indexes must offer Drop and nothing else.
		assertEquals(List.of("Drop"), names(ActionManager.getActionMap(mariadb, EnumObjectType.INDEX).getActions())); //$NON-NLS-1$
	}

	private static List<String> names(Collection<Action> actions) {
		List<String> names = new ArrayList<String>();
		for (Action action : actions) {
			names.add(action.getName());
		}
		return names;
	}

	@Test
	public void cancelAllStopsTheRunningPopulations() throws Exception {
		// A one-element array, so the anonymous job can set a flag that the test reads afterwards.
		boolean[] cancelled = new boolean[1];
		// The job carries the family name "_node_population_job" and loops until its monitor is
		// cancelled, so join returns only if cancel-all reaches this job.
		ETEasyJob population = new ETEasyJob("population", null, "_node_population_job", null) { //$NON-NLS-1$ //$NON-NLS-2$
			public void performAction(IProgressMonitor monitor) throws Exception {
				while (!monitor.isCanceled()) {
					Thread.sleep(10);
				}
			}

			public void onActionCancelled() {
				cancelled[0] = true;
			}
		};
		population.schedule();
		// The pause lets the job start running, so the cancel hits a running job and not just a
		// waiting one.
		Thread.sleep(200);
		new ETCancelAllNodePopulationsAction(null).run();
		population.join();
		// A cancelled job must end with CANCEL severity and must also have called
		// onActionCancelled.
		assertEquals(IStatus.CANCEL, population.getResult().getSeverity());
		assertTrue(cancelled[0]);
	}
}
