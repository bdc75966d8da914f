package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbobject.core.Executable;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.generic.Column;
import com.lanronia.dbobject.generic.ColumnsContainer;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Reads database objects from the catalog of a connection, for one request. PostgreSQL and MariaDB
 * are read through their catalogs, other platforms through {@link DatabaseMetaData}. On MariaDB the
 * databases are the catalogs and objects have no schema.
 * <p>
 * SQL errors met by the executables that {@link #getObjects} and {@link #getObject} give are reported
 * to the error observers and not thrown; the other methods throw them as {@link ETRuntimeException}.
 */
public class DBPopulation {

	private static final EnumObjectType[] TABLE_PARTS = { EnumObjectType.INDEX, EnumObjectType.TRIGGER,
			EnumObjectType.PRIMARYKEY, EnumObjectType.FOREIGNKEY };

	private final Connection connection;
	private final EnumServerType serverType;
	private final List<Observer> errorObservers = new CopyOnWriteArrayList<>();
	private int requestedObjectCount = Integer.MAX_VALUE;
	private int objectCount;
	private Statement statement;
	private volatile boolean cancelled;

	/**
	 * @param connection the connection to read from
	 * @param serverType the platform of the connection
	 */
	public DBPopulation(Connection connection, EnumServerType serverType) {
		this.connection = connection;
		this.serverType = serverType;
	}

	/**
	 * @param count the most objects {@link #getObjects} gives; Integer.MAX_VALUE for all
	 */
	public void setRequestedObjectCount(int count) {
		requestedObjectCount = count;
	}

	/**
	 * @return how many objects the last executed {@link #getObjects} found in all, which can be more
	 *         than it gave
	 */
	public int getObjectCount() {
		return objectCount;
	}

	/**
	 * @param observer told of each SQL error (the SQLException, with this population as context)
	 */
	public void addErrorObserver(Observer observer) {
		errorObservers.add(observer);
	}

	/**
	 * Cancels the statement of this population that is running, if any, and the ones it would run;
	 * executables then give what they have read.
	 */
	public synchronized void cancel() {
		cancelled = true;
		if (statement != null) {
			try {
				statement.cancel();
			} catch (SQLException e) {
				// The statement has ended already: there is nothing left to cancel.
			}
		}
	}

	/**
	 * @param type the type of the objects
	 * @param owner the schema (on MariaDB the database) of the objects; null for all but the system ones
	 * @param catalog the catalog (database); null for the connection's current one
	 * @return lists, when executed, at most the requested count of objects of the type, sorted by schema
	 *         and name
	 */
	public ExecutableCollection getObjects(EnumObjectType type, String owner, String catalog) {
		return () -> {
			List<ObjectRoot> objects = new ArrayList<>();
			observed(() -> objectCount = list(type, owner, catalog, null, requestedObjectCount, objects::add));
			return objects;
		};
	}

	/**
	 * @param object an object as listed
	 * @return gives, when executed, a fully loaded copy of the object: the columns of tables and views,
	 *         the indexes, triggers and keys of tables, the views that use tables and views
	 */
	public Executable getObject(ObjectRoot object) {
		return () -> {
			ObjectRoot loaded = FactoryObjectRoot.create(object.getObjectIdentifier());
			loaded.setObjectStatus(object.getObjectStatus());
			loaded.setFullyLoaded(observed(() -> load(loaded)));
			return loaded;
		};
	}

	/**
	 * @return the catalogs (databases) of the server
	 */
	public Collection<ObjectRoot> getCatalogs() {
		return immediate(() -> {
			List<ObjectRoot> catalogs = new ArrayList<>();
			collect(connection.getMetaData().getCatalogs(),
					rs -> create(EnumObjectType.CATALOG, null, null, rs.getString("TABLE_CAT"), null), //$NON-NLS-1$
					false, Integer.MAX_VALUE, catalogs::add);
			return catalogs;
		});
	}

	/**
	 * @param catalog the catalog, null for the connection's current one
	 * @return the schemas of the catalog
	 */
	public Collection<ObjectRoot> getSchemas(String catalog) {
		return immediate(() -> {
			List<ObjectRoot> schemas = new ArrayList<>();
			collect(connection.getMetaData().getSchemas(catalog, null), rs -> {
				String schemaCatalog = rs.getString("TABLE_CATALOG"); //$NON-NLS-1$
				return schemaCatalog != null && catalog != null && !schemaCatalog.equals(catalog) ? null
						: create(EnumObjectType.SCHEMA, schemaCatalog != null ? schemaCatalog : catalog, null,
								rs.getString("TABLE_SCHEM"), null); //$NON-NLS-1$
			}, false, Integer.MAX_VALUE, schemas::add);
			return schemas;
		});
	}

	/**
	 * @param object a database object
	 * @return the DDL of the object from the database's catalog, or null when there is none for its type
	 */
	public String getDDL(ObjectRoot object) {
		ObjectIdentifier id = object.getObjectIdentifier();
		EnumObjectType type = id.getType_();
		return immediate(() -> {
			switch (serverType) {
			case POSTGRESQL:
				return postgres(CatalogSQL.postgresDDL(type), id);
			case MYSQL:
				int column = CatalogSQL.mariadbShowCreateColumn(type);
				return column == 0 ? null
						: lines(query("SHOW CREATE " + type.getName() + " " + qualified(id), 0), column) + ";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			default:
				return type == EnumObjectType.TABLE ? genericTableDDL(id) : null;
			}
		});
	}

	/**
	 * @param object a database object
	 * @return the GRANT statements of the privileges on the object, or null when its type has none
	 */
	public String getPrivilegesDDL(ObjectRoot object) {
		ObjectIdentifier id = object.getObjectIdentifier();
		EnumObjectType type = id.getType_();
		boolean relation = type == EnumObjectType.TABLE || type == EnumObjectType.VIEW || type == EnumObjectType.SEQUENCE;
		boolean routine = type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION;
		return immediate(() -> {
			switch (serverType) {
			case POSTGRESQL:
				return postgres(relation ? CatalogSQL.PG_RELATION_GRANTS : routine ? CatalogSQL.PG_ROUTINE_GRANTS : null, id);
			case MYSQL:
				if (relation) {
					return lines(query(CatalogSQL.MARIADB_TABLE_GRANTS, 0, qualified(id), database(id), id.getName()), 1);
				}
				return routine ? lines(query(CatalogSQL.MARIADB_ROUTINE_GRANTS, 0, type.getName() + " " + qualified(id), //$NON-NLS-1$
						database(id), id.getName(), type.getName()), 1) : null;
			default:
				return relation ? genericGrants(id) : null;
			}
		});
	}

	private int list(EnumObjectType type, String owner, String catalog, String parent, int max,
			Consumer<ObjectRoot> into) throws SQLException {
		String sql = CatalogSQL.listing(serverType, type);
		if (sql == null) {
			return listGeneric(type, owner, catalog, max, into);
		}
		if (serverType == EnumServerType.POSTGRESQL && catalog != null && !catalog.equals(connection.getCatalog())) {
			return 0;
		}
		String scope = type == EnumObjectType.USER ? null
				: serverType == EnumServerType.MYSQL && owner == null ? database(catalog) : owner;
		return collect(query(sql, max, scope, scope, parent, parent), rs -> row(type, rs), true, max, into);
	}

	private int listGeneric(EnumObjectType type, String owner, String catalog, int max, Consumer<ObjectRoot> into)
			throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		String cat = catalog != null ? catalog : connection.getCatalog();
		String schemas = pattern(meta, owner);
		ResultSet rs = switch (type) {
		case TABLE, VIEW, SEQUENCE -> meta.getTables(cat, schemas, "%", new String[] { type.getName() }); //$NON-NLS-1$
		case PROCEDURE -> meta.getProcedures(cat, schemas, "%"); //$NON-NLS-1$
		case FUNCTION -> meta.getFunctions(cat, schemas, "%"); //$NON-NLS-1$
		default -> null;
		};
		if (rs == null) {
			return 0;
		}
		boolean routine = type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION;
		String prefix = routine ? type.getName() + "_" : "TABLE_"; //$NON-NLS-1$ //$NON-NLS-2$
		return collect(rs, r -> {
			ObjectRoot object = create(type, r.getString(prefix + "CAT"), r.getString(prefix + "SCHEM"), //$NON-NLS-1$ //$NON-NLS-2$
					r.getString(prefix + "NAME"), null); //$NON-NLS-1$
			object.getObjectIdentifier().setSpecific(routine ? r.getString("SPECIFIC_NAME") : null); //$NON-NLS-1$
			return object;
		}, false, max, into);
	}

	private Void load(ObjectRoot object) throws SQLException {
		ObjectIdentifier id = object.getObjectIdentifier();
		EnumObjectType type = id.getType_();
		if (object instanceof ColumnsContainer) {
			Collection<Column> columns = ((ColumnsContainer) object).getColumns();
			collect(columns(id), rs -> column(id, rs), false, Integer.MAX_VALUE, c -> columns.add((Column) c));
		}
		Consumer<ObjectRoot> usedBy = object.getUsedBy()::add;
		if (serverType == EnumServerType.POSTGRESQL || serverType == EnumServerType.MYSQL) {
			if (type == EnumObjectType.TABLE) {
				for (EnumObjectType part : TABLE_PARTS) {
					list(part, id.getSchema(), id.getCatalog(), id.getName(), Integer.MAX_VALUE, usedBy);
				}
			}
			if (serverType == EnumServerType.POSTGRESQL && object instanceof ColumnsContainer) {
				collect(query(CatalogSQL.PG_DEPENDENT_VIEWS, 0, id.getSchema(), id.getName()),
						rs -> row(EnumObjectType.VIEW, rs), false, Integer.MAX_VALUE, usedBy);
			}
		} else if (type == EnumObjectType.TABLE) {
			DatabaseMetaData meta = connection.getMetaData();
			String catalog = id.getCatalog(), schema = id.getSchema(), name = id.getName();
			collect(meta.getIndexInfo(catalog, schema, name, false, true),
					rs -> part(EnumObjectType.INDEX, id, rs.getString("INDEX_NAME")), false, Integer.MAX_VALUE, usedBy); //$NON-NLS-1$
			collect(meta.getPrimaryKeys(catalog, schema, name),
					rs -> part(EnumObjectType.PRIMARYKEY, id, rs.getString("PK_NAME")), false, Integer.MAX_VALUE, usedBy); //$NON-NLS-1$
			collect(meta.getImportedKeys(catalog, schema, name),
					rs -> part(EnumObjectType.FOREIGNKEY, id, rs.getString("FK_NAME")), false, Integer.MAX_VALUE, usedBy); //$NON-NLS-1$
		}
		return null;
	}

	/** The columns of a table or view: from the catalog query, or from DatabaseMetaData.getColumns. */
	private ResultSet columns(ObjectIdentifier table) throws SQLException {
		switch (serverType) {
		case POSTGRESQL:
			return query(CatalogSQL.PG_COLUMNS, 0, table.getSchema(), table.getName());
		case MYSQL:
			return query(CatalogSQL.MARIADB_COLUMNS, 0, database(table), table.getName());
		default:
			DatabaseMetaData meta = connection.getMetaData();
			return meta.getColumns(table.getCatalog(), pattern(meta, table.getSchema()), pattern(meta, table.getName()), "%"); //$NON-NLS-1$
		}
	}

	private Column column(ObjectIdentifier table, ResultSet rs) throws SQLException {
		boolean catalogQuery = serverType == EnumServerType.POSTGRESQL || serverType == EnumServerType.MYSQL;
		Column column = (Column) create(EnumObjectType.COLUMN, table.getCatalog(), table.getSchema(),
				rs.getString(catalogQuery ? 1 : 4), table);
		if (catalogQuery) {
			column.setDatatype(rs.getString(2));
			column.setComputedDefinition(rs.getString(3));
			column.setNullable(rs.getBoolean(4));
		} else {
			int nullable = rs.getInt("NULLABLE"); //$NON-NLS-1$
			column.setDatatype(datatype(rs));
			column.setNullable(nullable == DatabaseMetaData.columnNullableUnknown ? null : nullable == DatabaseMetaData.columnNullable);
		}
		return column;
	}

	/** An object from a row of the listing columns (sch, name, spec, parent, bad). */
	private ObjectRoot row(EnumObjectType type, ResultSet rs) throws SQLException {
		boolean schemas = serverType == EnumServerType.POSTGRESQL;
		String catalog = schemas ? connection.getCatalog() : rs.getString(1);
		String schema = schemas ? rs.getString(1) : null;
		String parent = rs.getString(4);
		ObjectRoot object = create(type, catalog, schema, rs.getString(2),
				parent == null ? null : identifier(EnumObjectType.TABLE, catalog, schema, parent));
		object.getObjectIdentifier().setSpecific(rs.getString(3));
		object.setObjectStatus(rs.getInt(5) == 0 ? EnumObjectStatus.VALID : EnumObjectStatus.INVALID);
		return object;
	}

	private static ObjectRoot part(EnumObjectType type, ObjectIdentifier table, String name) {
		return name == null ? null : create(type, table.getCatalog(), table.getSchema(), name, table);
	}

	private static ObjectRoot create(EnumObjectType type, String catalog, String schema, String name,
			ObjectIdentifier parent) {
		ObjectIdentifier id = identifier(type, catalog, schema, name);
		id.setParent(parent);
		return FactoryObjectRoot.create(id);
	}

	private static ObjectIdentifier identifier(EnumObjectType type, String catalog, String schema, String name) {
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType_(type);
		id.setCatalog(catalog);
		id.setSchema(schema);
		id.setName(name);
		return id;
	}

	/** The type of a DatabaseMetaData.getColumns row, with length or precision where it has them. */
	private static String datatype(ResultSet rs) throws SQLException {
		String name = rs.getString("TYPE_NAME"); //$NON-NLS-1$
		switch (rs.getInt("DATA_TYPE")) { //$NON-NLS-1$
		case Types.CHAR, Types.VARCHAR, Types.NCHAR, Types.NVARCHAR, Types.BINARY, Types.VARBINARY:
			return name + "(" + rs.getInt("COLUMN_SIZE") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case Types.DECIMAL, Types.NUMERIC:
			return name + "(" + rs.getInt("COLUMN_SIZE") + "," + rs.getInt("DECIMAL_DIGITS") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		default:
			return name;
		}
	}

	private String genericTableDDL(ObjectIdentifier id) throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		String quote = meta.getIdentifierQuoteString().trim();
		StringJoiner lines = new StringJoiner(",\n\t", "CREATE TABLE " + qualified(id) + " (\n\t", "\n);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try (ResultSet rs = meta.getColumns(id.getCatalog(), pattern(meta, id.getSchema()), pattern(meta, id.getName()), "%")) { //$NON-NLS-1$
			while (rs.next()) {
				String defaultValue = rs.getString("COLUMN_DEF"); //$NON-NLS-1$
				lines.add(quote(quote, rs.getString("COLUMN_NAME")) + " " + datatype(rs) //$NON-NLS-1$ //$NON-NLS-2$
						+ (defaultValue == null ? "" : " DEFAULT " + defaultValue) //$NON-NLS-1$ //$NON-NLS-2$
						+ (rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? " NOT NULL" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		Map<Short, String> key = new TreeMap<>();
		String keyName = null;
		try (ResultSet rs = meta.getPrimaryKeys(id.getCatalog(), id.getSchema(), id.getName())) {
			while (rs.next()) {
				key.put(rs.getShort("KEY_SEQ"), quote(quote, rs.getString("COLUMN_NAME"))); //$NON-NLS-1$ //$NON-NLS-2$
				keyName = rs.getString("PK_NAME"); //$NON-NLS-1$
			}
		}
		if (!key.isEmpty()) {
			lines.add((keyName == null ? "" : "CONSTRAINT " + quote(quote, keyName) + " ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "PRIMARY KEY (" + String.join(", ", key.values()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return lines.toString();
	}

	private String genericGrants(ObjectIdentifier id) throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		String quote = meta.getIdentifierQuoteString().trim();
		StringJoiner grants = new StringJoiner("\n"); //$NON-NLS-1$
		try (ResultSet rs = meta.getTablePrivileges(id.getCatalog(), pattern(meta, id.getSchema()), pattern(meta, id.getName()))) {
			while (rs.next()) {
				String grantee = rs.getString("GRANTEE"); //$NON-NLS-1$
				if (!grantee.equals(rs.getString("GRANTOR"))) { //$NON-NLS-1$
					grants.add("GRANT " + rs.getString("PRIVILEGE") + " ON " + qualified(id) + " TO " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							+ ("PUBLIC".equalsIgnoreCase(grantee) ? grantee : quote(quote, grantee)) //$NON-NLS-1$
							+ ("YES".equals(rs.getString("IS_GRANTABLE")) ? " WITH GRANT OPTION;" : ";")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
		}
		return grants.toString();
	}

	/** Runs a PostgreSQL DDL query with the identifier's schema, parent name, name and specific name. */
	private String postgres(String sql, ObjectIdentifier id) throws SQLException {
		return sql == null ? null
				: lines(query(CatalogSQL.PG_PARAMETERS + sql, 0, id.getSchema(),
						id.getParent() == null ? null : id.getParent().getName(), id.getName(), id.getSpecific()), 1);
	}

	/** The schema (on MariaDB the database) and name of an object, quoted as the database quotes identifiers. */
	private String qualified(ObjectIdentifier id) throws SQLException {
		String quote = connection.getMetaData().getIdentifierQuoteString().trim();
		String qualifier = serverType == EnumServerType.MYSQL ? database(id) : id.getSchema();
		return (qualifier == null ? "" : quote(quote, qualifier) + ".") + quote(quote, id.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String quote(String quote, String identifier) {
		return quote + identifier.replace(quote, quote + quote) + quote;
	}

	private String database(ObjectIdentifier id) throws SQLException {
		return database(id.getCatalog());
	}

	private String database(String catalog) throws SQLException {
		return catalog != null ? catalog : connection.getCatalog();
	}

	/** A DatabaseMetaData pattern that matches the name only. */
	private static String pattern(DatabaseMetaData meta, String name) throws SQLException {
		String escape = meta.getSearchStringEscape();
		return name == null || escape == null || escape.isEmpty() ? name
				: name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Runs a query with string parameters; closing the result set closes the statement. The
	 * populations of a datasource share its connection, and a cancel stops whatever runs on it: so
	 * they run their queries one at a time, and {@link #cancel} reaches only the one this population
	 * runs.
	 */
	private ResultSet query(String sql, int maxRows, String... parameters) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			ps.closeOnCompletion();
			ps.setMaxRows(maxRows);
			for (int i = 0; i < parameters.length; i++) {
				ps.setString(i + 1, parameters[i]);
			}
			synchronized (connection) {
				running(ps);
				try {
					return ps.executeQuery();
				} finally {
					running(null);
				}
			}
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
	}

	/** Sets the statement that {@link #cancel} reaches; a cancelled population starts none. */
	private synchronized void running(Statement ps) throws SQLException {
		if (ps != null && cancelled) {
			throw new SQLException("cancelled"); //$NON-NLS-1$
		}
		statement = ps;
	}

	/** The values of a column in all rows, one a line. */
	private static String lines(ResultSet rs, int column) throws SQLException {
		StringJoiner lines = new StringJoiner("\n"); //$NON-NLS-1$
		try (ResultSet r = rs) {
			while (r.next()) {
				lines.add(r.getString(column));
			}
		}
		return lines.toString();
	}

	/**
	 * Hands the objects of the rows, up to max, to the consumer and counts them; counted results give the
	 * count in column 6. Rows the mapper gives null for are skipped.
	 */
	private int collect(ResultSet rs, Mapper mapper, boolean counted, int max, Consumer<ObjectRoot> into)
			throws SQLException {
		int count = 0, given = 0;
		try (ResultSet r = rs) {
			while (!cancelled && r.next()) {
				ObjectRoot object = mapper.map(r);
				if (object != null) {
					count = counted ? r.getInt(6) : count + 1;
					if (given++ < max) {
						into.accept(object);
					}
				}
			}
		}
		return count;
	}

	/** Runs work of an executable: a SQL error goes to the error observers. @return whether it succeeded */
	private boolean observed(Work<?> work) {
		try {
			work.run();
			return true;
		} catch (SQLException e) {
			if (!cancelled) {
				for (Observer observer : errorObservers) {
					observer.observe(e, this);
				}
			}
			return false;
		}
	}

	private static <T> T immediate(Work<T> work) {
		try {
			return work.run();
		} catch (SQLException e) {
			throw new ETRuntimeException(e.getMessage(), e);
		}
	}

	private interface Work<T> {
		T run() throws SQLException;
	}

	private interface Mapper {
		ObjectRoot map(ResultSet rs) throws SQLException;
	}
}
