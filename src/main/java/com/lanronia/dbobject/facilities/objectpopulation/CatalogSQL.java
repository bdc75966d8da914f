package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The catalog queries of PostgreSQL and MariaDB. The listing queries give the columns sch, name,
 * spec, parent (the table an object belongs to) and bad (1 for an invalid object).
 */
final class CatalogSQL {

	private static final String PG_RELATIONS = "select n.nspname sch, c.relname name, null spec, null parent, 0 bad from pg_class c join pg_namespace n on n.oid = c.relnamespace where c.relkind in "; //$NON-NLS-1$
	private static final String PG_KEYS = "select n.nspname sch, k.conname name, null spec, t.relname parent, case when k.convalidated then 0 else 1 end bad from pg_constraint k join pg_class t on t.oid = k.conrelid join pg_namespace n on n.oid = k.connamespace where k.contype = "; //$NON-NLS-1$
	private static final String PG_ROUTINES = "select n.nspname sch, f.proname name, f.proname || '_' || f.oid spec, null parent, 0 bad from pg_proc f join pg_namespace n on n.oid = f.pronamespace where f.prokind = "; //$NON-NLS-1$
	private static final String PG_SYSTEM = "coalesce(q.sch, '') not in ('pg_catalog', 'information_schema') and coalesce(q.sch, '') not like 'pg\\_toast%'"; //$NON-NLS-1$

	private static final String MARIADB_TABLES = "select table_schema sch, table_name name, null spec, null parent, 0 bad from information_schema.tables where table_type "; //$NON-NLS-1$
	private static final String MARIADB_KEYS = "select table_schema sch, constraint_name name, null spec, table_name parent, 0 bad from information_schema.table_constraints where constraint_type = "; //$NON-NLS-1$
	private static final String MARIADB_ROUTINES = "select routine_schema sch, routine_name name, specific_name spec, null parent, 0 bad from information_schema.routines where routine_type = "; //$NON-NLS-1$
	private static final String MARIADB_SYSTEM = "coalesce(q.sch, '') not in ('information_schema', 'performance_schema', 'mysql', 'sys')"; //$NON-NLS-1$

	/** PostgreSQL: the columns name, type, generation expression and nullable of a relation, by schema and name. */
	static final String PG_COLUMNS = "select a.attname, format_type(a.atttypid, a.atttypmod), case when a.attgenerated = 's' then pg_get_expr(d.adbin, d.adrelid) end, not a.attnotnull from pg_attribute a join pg_class c on c.oid = a.attrelid join pg_namespace n on n.oid = c.relnamespace left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum where n.nspname = ? and c.relname = ? and a.attnum > 0 and not a.attisdropped order by a.attnum"; //$NON-NLS-1$
	/** MariaDB: the columns name, type, generation expression and nullable of a table, by database and name. */
	static final String MARIADB_COLUMNS = "select column_name, column_type, generation_expression, is_nullable = 'YES' from information_schema.columns where table_schema = ? and table_name = ? order by ordinal_position"; //$NON-NLS-1$
	/** PostgreSQL: the views that use a relation, by schema and name, in the listing columns. */
	static final String PG_DEPENDENT_VIEWS = "select distinct vn.nspname, v.relname, null, null, 0 from pg_depend d join pg_rewrite r on r.oid = d.objid join pg_class v on v.oid = r.ev_class join pg_namespace vn on vn.oid = v.relnamespace join pg_class t on t.oid = d.refobjid join pg_namespace tn on tn.oid = t.relnamespace where d.classid = 'pg_rewrite'::regclass and d.refclassid = 'pg_class'::regclass and v.oid <> t.oid and tn.nspname = ? and t.relname = ? order by 1, 2"; //$NON-NLS-1$

	/** PostgreSQL: binds schema, parent name, name and specific name as p.sch, p.par, p.nam, p.spec. */
	static final String PG_PARAMETERS = "with p as (select cast(? as text) sch, cast(? as text) par, cast(? as text) nam, cast(? as text) spec) "; //$NON-NLS-1$
	private static final String PG_RELATION = " from p, pg_class c join pg_namespace n on n.oid = c.relnamespace"; //$NON-NLS-1$
	private static final String PG_RELATION_MATCH = " where n.nspname = p.sch and c.relname = p.nam and c.relkind in "; //$NON-NLS-1$
	private static final String PG_ROUTINE = " from p, pg_proc f join pg_namespace n on n.oid = f.pronamespace"; //$NON-NLS-1$
	private static final String PG_ROUTINE_MATCH = " where n.nspname = p.sch and f.proname = p.nam and f.proname || '_' || f.oid = coalesce(p.spec, f.proname || '_' || f.oid)"; //$NON-NLS-1$
	private static final String PG_GRANTEE = "case a.grantee when 0 then 'PUBLIC' else quote_ident(pg_get_userbyid(a.grantee)) end, case when a.is_grantable then ' WITH GRANT OPTION' else '' end)"; //$NON-NLS-1$
	private static final String PG_TABLE_DDL = "select format('CREATE TABLE %I.%I (\n\t%s\n);', n.nspname, c.relname, (select string_agg(l, ',\n\t' order by o, l) from (" //$NON-NLS-1$
			+ "select a.attnum o, format('%I %s', a.attname, format_type(a.atttypid, a.atttypmod))" //$NON-NLS-1$
			+ " || case when a.attgenerated = 's' then ' GENERATED ALWAYS AS (' || pg_get_expr(d.adbin, d.adrelid) || ') STORED' when d.adbin is not null then ' DEFAULT ' || pg_get_expr(d.adbin, d.adrelid) else '' end" //$NON-NLS-1$
			+ " || case a.attidentity when 'a' then ' GENERATED ALWAYS AS IDENTITY' when 'd' then ' GENERATED BY DEFAULT AS IDENTITY' else '' end" //$NON-NLS-1$
			+ " || case when a.attnotnull then ' NOT NULL' else '' end l from pg_attribute a left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum where a.attrelid = c.oid and a.attnum > 0 and not a.attisdropped" //$NON-NLS-1$
			+ " union all select case k.contype when 'p' then 10000 else 10001 end, format('CONSTRAINT %I %s', k.conname, pg_get_constraintdef(k.oid)) from pg_constraint k where k.conrelid = c.oid and k.contype in ('p', 'u', 'c', 'f', 'x')) x))" //$NON-NLS-1$
			+ PG_RELATION + PG_RELATION_MATCH + "('r', 'p')"; //$NON-NLS-1$

	/** PostgreSQL: the GRANT statements of a table, view or sequence. */
	static final String PG_RELATION_GRANTS = "select format('GRANT %s ON %s%I.%I TO %s%s;', a.privilege_type, case c.relkind when 'S' then 'SEQUENCE ' else '' end, n.nspname, c.relname, " //$NON-NLS-1$
			+ PG_GRANTEE + PG_RELATION + " cross join aclexplode(c.relacl) a" + PG_RELATION_MATCH + "('r', 'p', 'v', 'm', 'S') and a.grantee <> c.relowner order by 1"; //$NON-NLS-1$ //$NON-NLS-2$
	/** PostgreSQL: the GRANT statements of a routine. */
	static final String PG_ROUTINE_GRANTS = "select format('GRANT %s ON %s %I.%I(%s) TO %s%s;', a.privilege_type, case f.prokind when 'p' then 'PROCEDURE' else 'FUNCTION' end, n.nspname, f.proname, pg_get_function_identity_arguments(f.oid), " //$NON-NLS-1$
			+ PG_GRANTEE + PG_ROUTINE + " cross join aclexplode(f.proacl) a" + PG_ROUTINE_MATCH + " and a.grantee <> f.proowner order by 1"; //$NON-NLS-1$ //$NON-NLS-2$
	/** MariaDB: the GRANT statements of a table, view or sequence, by quoted name, database and name. */
	static final String MARIADB_TABLE_GRANTS = "select concat('GRANT ', privilege_type, ' ON ', ?, ' TO ', grantee, if(is_grantable = 'YES', ' WITH GRANT OPTION', ''), ';') from information_schema.table_privileges where table_schema = ? and table_name = ? order by grantee, privilege_type"; //$NON-NLS-1$
	/** MariaDB: the GRANT statements of a routine, by routine type and quoted name, database, name and routine type. */
	static final String MARIADB_ROUTINE_GRANTS = "select concat('GRANT ', upper(k.k), ' ON ', ?, ' TO ', quote(r.user), '@', quote(r.host), if(find_in_set('Grant', r.proc_priv), ' WITH GRANT OPTION', ''), ';') from mysql.procs_priv r join (select 'Execute' k union all select 'Alter Routine') k on find_in_set(k.k, r.proc_priv) where r.db = ? and r.routine_name = ? and r.routine_type = ? order by r.user, r.host, k.k"; //$NON-NLS-1$

	private CatalogSQL() {
	}

	/**
	 * @return the query listing the objects of a type with their total count, taking the scope (schema,
	 *         or database on MariaDB; null for all but the system ones) twice and the parent name
	 *         twice; null when the platform has none
	 */
	static String listing(EnumServerType serverType, EnumObjectType type) {
		String objects = serverType == EnumServerType.POSTGRESQL ? postgresObjects(type)
				: serverType == EnumServerType.MYSQL ? mariadbObjects(type) : null;
		return objects == null ? null
				: "select q.*, count(*) over () from (" + objects + ") q where (? is null and " //$NON-NLS-1$ //$NON-NLS-2$
						+ (serverType == EnumServerType.POSTGRESQL ? PG_SYSTEM : MARIADB_SYSTEM)
						+ " or q.sch = ?) and (? is null or q.parent = ?) order by q.sch, q.name, q.spec"; //$NON-NLS-1$
	}

	private static String postgresObjects(EnumObjectType type) {
		return switch (type) {
		case TABLE -> PG_RELATIONS + "('r', 'p')"; //$NON-NLS-1$
		case VIEW -> PG_RELATIONS + "('v', 'm')"; //$NON-NLS-1$
		case SEQUENCE -> PG_RELATIONS + "('S')"; //$NON-NLS-1$
		case INDEX -> "select n.nspname sch, i.relname name, null spec, t.relname parent, case when x.indisvalid then 0 else 1 end bad from pg_index x join pg_class i on i.oid = x.indexrelid join pg_class t on t.oid = x.indrelid join pg_namespace n on n.oid = i.relnamespace"; //$NON-NLS-1$
		case TRIGGER -> "select n.nspname sch, g.tgname name, null spec, t.relname parent, case when g.tgenabled = 'D' then 1 else 0 end bad from pg_trigger g join pg_class t on t.oid = g.tgrelid join pg_namespace n on n.oid = t.relnamespace where not g.tgisinternal"; //$NON-NLS-1$
		case PRIMARYKEY -> PG_KEYS + "'p'"; //$NON-NLS-1$
		case FOREIGNKEY -> PG_KEYS + "'f'"; //$NON-NLS-1$
		case PROCEDURE -> PG_ROUTINES + "'p'"; //$NON-NLS-1$
		case FUNCTION -> PG_ROUTINES + "'f'"; //$NON-NLS-1$
		case USER -> "select null sch, rolname name, null spec, null parent, 0 bad from pg_roles where rolcanlogin"; //$NON-NLS-1$
		default -> null;
		};
	}

	private static String mariadbObjects(EnumObjectType type) {
		return switch (type) {
		case TABLE -> MARIADB_TABLES + "in ('BASE TABLE', 'SYSTEM VERSIONED')"; //$NON-NLS-1$
		case VIEW -> MARIADB_TABLES + "= 'VIEW'"; //$NON-NLS-1$
		case SEQUENCE -> MARIADB_TABLES + "= 'SEQUENCE'"; //$NON-NLS-1$
		case INDEX -> "select distinct table_schema sch, index_name name, null spec, table_name parent, 0 bad from information_schema.statistics"; //$NON-NLS-1$
		case TRIGGER -> "select trigger_schema sch, trigger_name name, null spec, event_object_table parent, 0 bad from information_schema.triggers"; //$NON-NLS-1$
		case PRIMARYKEY -> MARIADB_KEYS + "'PRIMARY KEY'"; //$NON-NLS-1$
		case FOREIGNKEY -> MARIADB_KEYS + "'FOREIGN KEY'"; //$NON-NLS-1$
		case PROCEDURE -> MARIADB_ROUTINES + "'PROCEDURE'"; //$NON-NLS-1$
		case FUNCTION -> MARIADB_ROUTINES + "'FUNCTION'"; //$NON-NLS-1$
		case USER -> "select null sch, concat(user, '@', host) name, null spec, null parent, 0 bad from mysql.user"; //$NON-NLS-1$
		default -> null;
		};
	}

	/**
	 * @return the PostgreSQL query giving the DDL of an object of the type, to follow
	 *         {@link #PG_PARAMETERS}; null when there is none
	 */
	static String postgresDDL(EnumObjectType type) {
		return switch (type) {
		case TABLE -> PG_TABLE_DDL;
		case VIEW -> "select format('CREATE %sVIEW %I.%I AS\n%s', case c.relkind when 'm' then 'MATERIALIZED ' else '' end, n.nspname, c.relname, pg_get_viewdef(c.oid, true))" //$NON-NLS-1$
				+ PG_RELATION + PG_RELATION_MATCH + "('v', 'm')"; //$NON-NLS-1$
		case INDEX -> "select pg_get_indexdef(c.oid) || ';'" + PG_RELATION + PG_RELATION_MATCH + "('i', 'I')"; //$NON-NLS-1$ //$NON-NLS-2$
		case PROCEDURE, FUNCTION -> "select rtrim(pg_get_functiondef(f.oid), chr(10)) || ';'" + PG_ROUTINE + PG_ROUTINE_MATCH + " order by f.oid"; //$NON-NLS-1$ //$NON-NLS-2$
		case TRIGGER -> "select pg_get_triggerdef(g.oid, true) || ';' from p, pg_trigger g join pg_class t on t.oid = g.tgrelid join pg_namespace n on n.oid = t.relnamespace where n.nspname = p.sch and t.relname = coalesce(p.par, t.relname) and g.tgname = p.nam and not g.tgisinternal"; //$NON-NLS-1$
		case SEQUENCE -> "select format('CREATE SEQUENCE %I.%I AS %s INCREMENT BY %s MINVALUE %s MAXVALUE %s START WITH %s CACHE %s%s;', s.schemaname, s.sequencename, s.data_type, s.increment_by, s.min_value, s.max_value, s.start_value, s.cache_size, case when s.cycle then ' CYCLE' else '' end) from p, pg_sequences s where s.schemaname = p.sch and s.sequencename = p.nam"; //$NON-NLS-1$
		default -> null;
		};
	}

	/**
	 * @return the column of MariaDB's SHOW CREATE result that holds the DDL of the type, or 0 when
	 *         there is no SHOW CREATE for it
	 */
	static int mariadbShowCreateColumn(EnumObjectType type) {
		return switch (type) {
		case TABLE, VIEW, SEQUENCE -> 2;
		case PROCEDURE, FUNCTION, TRIGGER -> 3;
		default -> 0;
		};
	}
}
