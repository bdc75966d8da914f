/*
 * Builds a two-level tree for a checkbox viewer: getElements turns the input platforms into one
 * platform definition each, whose children are the element types found by walking that platform's
 * explorer content file, and getChildren and hasChildren answer from those definitions. Each
 * content file is digested at most once per getElements call and shared by platforms that use the
 * same file. getParent searches the list kept from the last getElements call, so it answers only
 * after the input has been set.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.beans.IETContentProviderInfo;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.ETDBContentProvider;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The element types the explorer filters can hide: for each platform, the element types its
 * explorer content shows as named nodes (Tables, Columns, DDL...).
 */
public class ETDBElementFilterTreeContentProvider implements ITreeContentProvider {

	/** The platforms' definitions made by the last call of getElements. */
	private final List<ETElementFilterDefinition> platformDefinitions = new ArrayList<ETElementFilterDefinition>();

	/**
	 * @param inputElement the platforms, an array of EnumServerType
	 * @return an ETElementFilterDefinition[], one definition per platform that has explorer content
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		IETDatasourceExplorerContrib explorer = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer();
		// Keyed by content file so that platforms sharing a file digest it once; the map lives
		// only for this call.
		Map<String, Map<ETElementTypeEnum, String>> typesByFile = new HashMap<String, Map<ETElementTypeEnum, String>>();
		// Clearing first keeps getParent from returning platform definitions of an earlier input.
		platformDefinitions.clear();
		for (Object element : (Object[]) inputElement) {
			EnumServerType platform = (EnumServerType) element;
			IETContentProviderInfo info = explorer.getContentProviderInfo(platform);
			// Platforms without content provider info get no definition, so the array can be
			// shorter than the input.
			if (info == null) {
				continue;
			}
			Map<ETElementTypeEnum, String> types = typesByFile.get(info.getContentFile());
			if (types == null) {
				types = new LinkedHashMap<ETElementTypeEnum, String>();
				// A null result leaves the type map empty, which gives a platform node with no
				// children.
				Collection<?> structures = (Collection<?>) explorer.digestInternalXMLFile(ETDBContentProvider.CONTENT_DIGESTER_FILE, info.getContentFile());
				if (structures != null) {
					for (Object structure : structures) {
						collectTypes((IETConfigurationElement) structure, types);
					}
				}
				typesByFile.put(info.getContentFile(), types);
			}
			List<ETElementFilterDefinition> children = new ArrayList<ETElementFilterDefinition>();
			// The LinkedHashMap keeps the order in which the depth-first walk first met each type,
			// so children appear in that order.
			for (Map.Entry<ETElementTypeEnum, String> type : types.entrySet()) {
				children.add(new ETElementFilterDefinition(platform, type.getKey(), type.getValue(),
						Collections.<ETElementFilterDefinition>emptyList()));
			}
			// The null element type marks the platform node; getId, getParent and the dialog's
			// typesOf tell the two levels apart by it.
			platformDefinitions.add(new ETElementFilterDefinition(platform, null, platform.getName(), children));
		}
		return platformDefinitions.toArray(new ETElementFilterDefinition[platformDefinitions.size()]);
	}

	/**
	 * Adds the types of the element and its descendants that have a display text, each with its
	 * first display text.
	 */
	private static void collectTypes(IETConfigurationElement element, Map<ETElementTypeEnum, String> types) {
		// Only the first display text per type is kept, so a second element of the same type
		// deeper in the file is skipped. Elements without a type or text are skipped, but their
		// children are still walked.
		if (element.getDisplayText() != null && element.getElementType() != null && !types.containsKey(element.getElementType())) {
			types.put(element.getElementType(), element.getDisplayText());
		}
		for (IETConfigurationElement child : element.getChildren()) {
			collectTypes(child, types);
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((ETElementFilterDefinition) parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		ETElementFilterDefinition definition = (ETElementFilterDefinition) element;
		// Only type nodes have a parent: the platform definition with the same platform. Platform
		// nodes, and types whose platform is not in the list, give null.
		if (definition.getElementType() != null) {
			for (ETElementFilterDefinition platformDefinition : platformDefinitions) {
				if (platformDefinition.getPlatform() == definition.getPlatform()) {
					return platformDefinition;
				}
			}
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Type nodes are built with an empty list, so only platforms with at least one type show
		// an expander.
		return !((ETElementFilterDefinition) element).getChildren().isEmpty();
	}
}
