// Working replacement of afinal's FinalDb: entity objects kept in SQLite through android.database.sqlite, one table per class.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A class's table is named by @Table (else the class name) and created on first use: the @Id field
 * (else the field "id") is an auto-increment key, and every other declared non-static field of type
 * int, long, boolean, double, float or String is a column of the field's name.
 */
public class FinalDb {
	private final SQLiteOpenHelper helper;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	/** Inserts entity; its @Id field gets the new row id. */
	public void save(Object entity) {
		Entity e = entity(entity.getClass());
		long rowId = db(e).insert(e.table, null, values(e, entity));
		try {
			if (e.id.getType() == long.class || e.id.getType() == Long.class) {
				e.id.set(entity, rowId);
			} else {
				e.id.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Writes every column but the key to the rows that where (SQL, as given) selects. */
	public void update(Object entity, String where) {
		Entity e = entity(entity.getClass());
		db(e).update(e.table, values(e, entity), where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		Entity e = entity(clazz);
		return read(clazz, e, db(e).query(e.table, null, where, null, null, null, null));
	}

	public <T> T findById(Object id, Class<T> clazz) {
		Entity e = entity(clazz);
		List<T> rows = read(clazz, e, db(e).query(e.table, null, e.idColumn + " = ?",
				new String[] { String.valueOf(id) }, null, null, null));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private SQLiteDatabase db(Entity e) {
		SQLiteDatabase db = helper.getWritableDatabase();
		synchronized (created) {
			if (created.add(e.type)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.table).append(" (")
						.append(e.idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : e.columns) {
					Class<?> t = f.getType();
					sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
							: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL"
									: " INTEGER");
				}
				db.execSQL(sql.append(")").toString());
			}
		}
		return db;
	}

	private static ContentValues values(Entity e, Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : e.columns) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else if (v instanceof Float) {
					values.put(f.getName(), (Float) v);
				} else {
					values.put(f.getName(), (Double) v);
				}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return values;
	}

	private static <T> List<T> read(Class<T> clazz, Entity e, Cursor c) {
		List<T> rows = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				T row = ctor.newInstance();
				set(row, e.id, c, c.getColumnIndex(e.idColumn));
				for (Field f : e.columns) {
					set(row, f, c, c.getColumnIndex(f.getName()));
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		} finally {
			c.close();
		}
		return rows;
	}

	private static void set(Object row, Field f, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (i < 0 || c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(row, null);
			}
		} else if (t == String.class) {
			f.set(row, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(row, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(row, c.getLong(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(row, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(row, c.getFloat(i));
		} else {
			f.set(row, c.getDouble(i));
		}
	}

	private static final Set<Class<?>> COLUMN_TYPES = new HashSet<Class<?>>(java.util.Arrays.<Class<?>>asList(
			int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class, double.class,
			Double.class, float.class, Float.class, String.class));
	private static final Map<Class<?>, Entity> ENTITIES = new HashMap<Class<?>, Entity>();

	private static synchronized Entity entity(Class<?> type) {
		Entity e = ENTITIES.get(type);
		if (e == null) {
			e = new Entity(type);
			ENTITIES.put(type, e);
		}
		return e;
	}

	/** How a class maps to its table. */
	private static class Entity {
		final Class<?> type;
		final String table;
		Field id;
		String idColumn;
		final List<Field> columns = new ArrayList<Field>();

		Entity(Class<?> type) {
			this.type = type;
			Table t = type.getAnnotation(Table.class);
			table = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
			Field byName = null;
			for (Field f : type.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !COLUMN_TYPES.contains(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				Id key = f.getAnnotation(Id.class);
				if (key != null) {
					id = f;
					idColumn = key.column().length() > 0 ? key.column() : f.getName();
				} else {
					if (f.getName().equals("id")) {
						byName = f;
					}
					columns.add(f);
				}
			}
			if (id == null && byName != null) {
				id = byName;
				idColumn = byName.getName();
				columns.remove(byName);
			}
			if (id == null) {
				throw new IllegalArgumentException(type.getName() + " has no @Id field");
			}
		}
	}
}
