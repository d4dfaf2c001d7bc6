-- Stand-in for the app's server (stubs/server): schema of the made-up city contents database
-- _dmap_<idx>_contents.sqlite that the stand-in builds at start. Every column the app reads
-- (IConstant TABLE_CONTENTS_COLUMNAMES and TABLE_USER_CONTENTS_COLUMNAMES); usercontent starts empty.
CREATE TABLE contents (id INTEGER PRIMARY KEY AUTOINCREMENT, containeridx TEXT, idx TEXT, placeidx INTEGER,
    languagecode TEXT, category INTEGER, title TEXT, contents TEXT, address TEXT, tags TEXT, lat REAL, lng REAL,
    landmark TEXT, operating_time TEXT, contacts TEXT, contacts2 TEXT, homepage TEXT, istop INTEGER,
    insertdate TEXT, updatedate TEXT, user_key TEXT, rank INTEGER, point INTEGER);
CREATE TABLE usercontent (id INTEGER PRIMARY KEY AUTOINCREMENT, containeridx TEXT, idx TEXT, checksum TEXT,
    languagecode TEXT, category INTEGER, title TEXT, contents TEXT, address TEXT, tags TEXT, lat REAL, lng REAL,
    landmark TEXT, operating_time TEXT, contacts TEXT, contacts2 TEXT, homepage TEXT, istop INTEGER,
    user_key TEXT, insertdate TEXT, updatedate TEXT);
