-- Stand-in for the app's server (stubs/server): schema of the made-up subway database <idx>_data.sqlite
-- that the stand-in builds at start (read by SubwayDatabaseHelper/SubwayDatabaseManager and the search UNION).
CREATE TABLE lines (line TEXT, name_ko TEXT, name_en TEXT, name_cn TEXT, name_jp TEXT, color_back TEXT, color_text TEXT);
CREATE TABLE SubwayStation (idx TEXT, line TEXT, name_ko TEXT, name_en TEXT, name_jp TEXT, name_cn TEXT,
    lat REAL, lng REAL, transfers TEXT, cityIndex TEXT);
CREATE TABLE SubwayStationExit (idx TEXT, exit TEXT);
