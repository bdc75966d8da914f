package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The database objects, all of one type and one datasource, that a database action works on.
 */
public interface IETActionSelection {

	public ETElementTypeEnum getElementType();

	public IETDBContentProvider getContentProvider();

	public Collection<ObjectRoot> getObjectRoots();

	/**
	 * Lets the selection hear how the job carrying out the action ends, before it is scheduled.
	 */
	public void registerJobListener(Job job);
}
