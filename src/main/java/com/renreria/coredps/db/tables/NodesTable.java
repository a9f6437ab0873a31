/*
 * Maps content nodes between the Node model and the "_nodes" table, including image paths and
 * sizes in four variants, advertising and language fields, a serialized list of inner files and a
 * favourite flag. make builds ContentValues for the write helpers, which forward to Tables under
 * this table's name. mapToNode rebuilds a partial Node from a row, and mapToNodeAndCategory adds
 * the joined category from the same row.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.InnerFile;
import com.renreria.coredps.api.data.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Table for all contents
 */
public class NodesTable {

	public static final String TABLE_NAME = "_nodes";

	/**
	 * INNER_FILES holds a blob made by DbUtils.serialize; IS_FAVORITED is read by mapToNode but
	 * never written by make.
	 */
	public static interface Columns extends PrimaryColumns {
		public static final String TITLE = "_title";
		public static final String DATE = "_date";
		public static final String IMAGE_ID = "_image_id";
		public static final String CATEGORY_ID = "_category_id";
		public static final String ISSUE_ID = "_issue_id";
		public static final String ANOUNCE = "_anounce";
		public static final String TEXT = "_text";
		public static final String GALLERY_ID = "_gallery_id";
		public static final String ORDER = "_order";
		public static final String GEO = "_geo";
		public static final String IS_ADV = "_is_adv";
		public static final String ADVERT_LINK = "_advert_link";
		public static final String IS_ALL_PHOTOS = "_is_all_photos";
		public static final String LANG = "_lang";
		public static final String INNER_FILES = "_inner_files";
		public static final String IMAGE_SMALL_PATH = "_image_small_path";
		public static final String IMAGE_SMALL_SIZE = "_image_small_size";
		public static final String IMAGE_PORT_PATH = "_image_port_path";
		public static final String IMAGE_PORT_SIZE = "_image_port_size";
		public static final String IMAGE_LAND_PATH = "_image_land_path";
		public static final String IMAGE_LAND_SIZE = "_image_land_size";
		public static final String IMAGE_MAIN_PATH = "_image_main_path";
		public static final String IMAGE_MAIN_SIZE = "_image_main_size";
		public static final String IS_FAVORITED = "_is_favorited";
		public static final String RELATED_NODES = "_related_nodes";
	}

	/**
	 * Types pair with arguments by position only. The argument list puts INNER_FILES and
	 * RELATED_NODES last rather than in Columns order, so any change must be checked against the
	 * argument list, not the interface.
	 */
	public static String getCreateSQL() {
		return String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATE NOT NULL, %s DATE, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s DATE, %s INTEGER, %s INTEGER DEFAULT NULL, %s BOOLEAN NOT NULL, %s BOOLEAN NOT NULL, %s TEXT, %s INTEGER DEFAULT NULL, %s INTEGER DEFAULT NULL, %s TEXT,%s BOOLEAN DEFAULT NULL, %s TEXT DEFAULT NULL, %s BOOLEAN DEFAULT NULL, %s TEXT DEFAULT NULL, %s TEXT DEFAULT NULL, %s INTEGER DEFAULT NULL, %s TEXT DEFAULT NULL, %s INTEGER DEFAULT NULL, %s TEXT DEFAULT NULL, %s INTEGER DEFAULT NULL, %s TEXT DEFAULT NULL, %s INTEGER DEFAULT NULL, %s BOOLEAN, %s BLOB DEFAULT NULL, %s TEXT DEFAULT NULL )",
				TABLE_NAME, Columns._ID, Columns.CREATED, Columns.UPDATED, Columns.VERSION, Columns.STATE,
				Columns.TITLE, Columns.DATE, Columns.IMAGE_ID, Columns.CATEGORY_ID, Columns.ISSUE_ID,
				Columns.ANOUNCE, Columns.TEXT, Columns.GALLERY_ID, Columns.ORDER, Columns.GEO, Columns.IS_ADV,
				Columns.ADVERT_LINK, Columns.IS_ALL_PHOTOS, Columns.LANG, 
				Columns.IMAGE_SMALL_PATH, Columns.IMAGE_SMALL_SIZE, Columns.IMAGE_PORT_PATH, Columns.IMAGE_PORT_SIZE,
				Columns.IMAGE_LAND_PATH, Columns.IMAGE_LAND_SIZE, Columns.IMAGE_MAIN_PATH, Columns.IMAGE_MAIN_SIZE, Columns.IS_FAVORITED, Columns.INNER_FILES, Columns.RELATED_NODES);
	}

	/**
	 * Date, created and updated must be non-null, since getTime() is called on each; all three
	 * become epoch milliseconds. IS_FAVORITED is left out and _version is always put, so when
	 * Tables.insertOrUpdate finds an existing row it updates only these columns and the stored
	 * favourite flag survives a refresh.
	 */
	public static ContentValues make(Node content) {
		if (content == null) {
			return null;
		}

		ContentValues vals = new ContentValues();
		vals.put(Columns._ID, content.getId());
		vals.put(Columns.CREATED, content.getCreated().getTime());
		vals.put(Columns.UPDATED, content.getUpdated().getTime());
		vals.put(Columns.VERSION, content.getVersion());
		vals.put(Columns.STATE, content.getState());
		vals.put(Columns.TITLE, content.getTitle());
		vals.put(Columns.DATE, content.getDate().getTime());
		vals.put(Columns.IMAGE_ID, content.getImageId());
		vals.put(Columns.CATEGORY_ID, content.getCategoryId());
		vals.put(Columns.ISSUE_ID, content.getIssueId());
		vals.put(Columns.ANOUNCE, content.getAnounce());
		vals.put(Columns.TEXT, content.getText());
		vals.put(Columns.GALLERY_ID, content.getGalleryId());
		vals.put(Columns.ORDER, content.getOrder());
		vals.put(Columns.GEO, content.getGeo());
		vals.put(Columns.IS_ADV, content.isAdv());
		vals.put(Columns.ADVERT_LINK, content.getAdvertLink());
		vals.put(Columns.IS_ALL_PHOTOS, content.isAllPhotos());
		vals.put(Columns.LANG, content.getLang());
		// Inner files are stored as a serialized blob; mapToNode reverses this with
		// DbUtils.deserialize.
		vals.put(Columns.INNER_FILES, DbUtils.serialize(content.getInnerFiles()));
		vals.put(Columns.IMAGE_SMALL_PATH, content.getImageSmallPath());
		vals.put(Columns.IMAGE_SMALL_SIZE, content.getImageSmallSize());
		vals.put(Columns.IMAGE_PORT_PATH, content.getImagePortPath());
		vals.put(Columns.IMAGE_PORT_SIZE, content.getImagePortSize());
		vals.put(Columns.IMAGE_LAND_PATH, content.getImageLandPath());
		vals.put(Columns.IMAGE_LAND_SIZE, content.getImageLandSize());
		vals.put(Columns.IMAGE_MAIN_PATH, content.getImageMainPath());
		vals.put(Columns.IMAGE_MAIN_SIZE, content.getImageMainSize());
		vals.put(Columns.RELATED_NODES, content.getRelatedNodes());
		return vals;
	}

	/**
	 * Reads no created, updated, version, state, image id, category id, order or image sizes;
	 * those keep a new Node's values. Columns missing from the cursor take the defaults given
	 * here.
	 */
	public static Node mapToNode(Cursor cursor) {
		Node content = new Node();
		
		content.setId(Utils.getLongValue(cursor, NodesTable.Columns._ID, -1L));

		content.setImageSmallPath(Utils.getStringValue(cursor, NodesTable.Columns.IMAGE_SMALL_PATH, null));
		content.setImagePortPath(Utils.getStringValue(cursor, NodesTable.Columns.IMAGE_PORT_PATH, null));
		content.setImageLandPath(Utils.getStringValue(cursor, NodesTable.Columns.IMAGE_LAND_PATH, null));
		content.setImageMainPath(Utils.getStringValue(cursor, NodesTable.Columns.IMAGE_MAIN_PATH, null));

		content.setDate(Utils.getDateValue(cursor, NodesTable.Columns.DATE, null));
		content.setTitle(Utils.getStringValue(cursor, NodesTable.Columns.TITLE, null));
		
		// Unlike _id and gallery id, which fall back to -1, a missing issue id column yields null.
		content.setIssueId(Utils.getLongValue(cursor, NodesTable.Columns.ISSUE_ID, null));
		
		content.setAnounce(Utils.getStringValue(cursor, NodesTable.Columns.ANOUNCE, null));
		content.setGalleryId(Utils.getLongValue(cursor, NodesTable.Columns.GALLERY_ID, -1L));
		content.setText(Utils.getStringValue(cursor, NodesTable.Columns.TEXT, null));
		
		// Only a stored 1 reads as true; a missing column reads false.
		content.setIsAdv(Utils.getBooleanValue(cursor, NodesTable.Columns.IS_ADV, false));

		content.setGeo(Utils.getStringValue(cursor, NodesTable.Columns.GEO, null));
		content.setAdvertLink(Utils.getStringValue(cursor, NodesTable.Columns.ADVERT_LINK, null));
		content.setIsAllPhotos(Utils.getBooleanValue(cursor, NodesTable.Columns.IS_ALL_PHOTOS, false));
		content.setLang(Utils.getStringValue(cursor, NodesTable.Columns.LANG, null));
		// The deserialized object is cast to ArrayList<InnerFile>, so anything else stored there
		// throws ClassCastException. A missing column passes null to deserialize.
		content.setInnerFiles((ArrayList<InnerFile>) DbUtils.deserialize(Utils.getBlobValue(cursor, NodesTable.Columns.INNER_FILES)));
		
		// make never writes this column, so the value reflects only writes made through other
		// update calls.
		content.setFavorited(Utils.getBooleanValue(cursor, NodesTable.Columns.IS_FAVORITED, false));
		
		content.setRelatedNodes(Utils.getStringValue(cursor, NodesTable.Columns.RELATED_NODES, null));
		
		return content;
	}

	/**
	 * Reads one cursor row twice, first as a node and then through CategoriesTable for the
	 * category, so it expects a cursor that also carries the joined category columns.
	 */
	public static Node mapToNodeAndCategory(Cursor cursor) {
		Node node = mapToNode(cursor);
		
		node.setCategory(CategoriesTable.mapToCategoryJoined(cursor));
		
		return node;
	}

	/**
	 * One entry per node, in list order; a null node leaves a null slot, and an empty list gives
	 * an empty array.
	 */
	public static ContentValues[] make(List<Node> contents) {
		if (contents == null) {
			return null;
		}

		ContentValues[] arr = new ContentValues[contents.size()];
		for (int i = 0; i < contents.size(); i++) {
			arr[i] = make(contents.get(i));
		}

		return arr;
	}

	public static long insertIfMissing(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertIfMissing(db, TABLE_NAME, vals);
	}

	/**
	 * For an existing node the result is a row count, 0 or 1, not its id; see
	 * Tables.insertOrUpdate.
	 */
	public static long insertOrUpdate(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertOrUpdate(db, TABLE_NAME, vals);
	}

	public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> manyVals) {
		return Tables.insertOrUpdateMany(db, TABLE_NAME, manyVals);
	}

	public static int update(SQLiteDatabase db, ContentValues vals, long id) {
		return Tables.update(db, TABLE_NAME, vals, Columns._ID, id);
	}

	/**
	 * A null selection updates every node row.
	 */
	public static int update(SQLiteDatabase db, ContentValues vals, String selection, String[] selectionArgs) {
		return Tables.update(db, TABLE_NAME, vals, selection, selectionArgs);
	}
	
	public static int delete(SQLiteDatabase db, long id) {
		return Tables.delete(db, TABLE_NAME, Columns._ID, id);
	}

	/**
	 * A null selection deletes every node row.
	 */
	public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
		return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
	}
	
	/**
	 * The cursor must contain _id: with a null default, a missing column would be unboxed into
	 * long and throw NullPointerException.
	 */
	public static long getId(Cursor c) {
		return Utils.getLongValue(c, Columns._ID, null);
	}
	
	/**
	 * Returns 0 when the cursor lacks _version.
	 */
	public static int getVersion(Cursor c) {
		return Utils.getIntValue(c, Columns.VERSION, 0);
	}
}
