-- The bundled database, built into the asset databases/cma.db by build-resources.sh.
-- The Acts' texts are not part of this project: these are plain sample rows standing for them.
CREATE TABLE settings (settingid INTEGER PRIMARY KEY, fsize TEXT NOT NULL);
INSERT INTO settings VALUES (1, 'medium');

CREATE TABLE crpcchapters (chapterid INTEGER PRIMARY KEY, chaptername TEXT, chaptertitle TEXT, chapterdesc TEXT, extra TEXT);
CREATE TABLE ipcchapters (chapterid INTEGER PRIMARY KEY, chaptername TEXT, chaptertitle TEXT, chapterdesc TEXT, extra TEXT);
CREATE TABLE ieachapters (chapterid INTEGER PRIMARY KEY, chaptername TEXT, chaptertitle TEXT, chapterdesc TEXT, extra TEXT);
-- bookmark is '' or '1', never NULL; TEXT affinity lets the lists' bookmark=1 match '1'.
CREATE TABLE crpcsections (sectionid INTEGER PRIMARY KEY, sectionname TEXT, sectiontitle TEXT, sectiondesc TEXT, schaptername TEXT, bookmark TEXT NOT NULL DEFAULT '');
CREATE TABLE ipcsections (sectionid INTEGER PRIMARY KEY, sectionname TEXT, sectiontitle TEXT, sectiondesc TEXT, schaptername TEXT, bookmark TEXT NOT NULL DEFAULT '');
CREATE TABLE ieasections (sectionid INTEGER PRIMARY KEY, sectionname TEXT, sectiontitle TEXT, sectiondesc TEXT, schaptername TEXT, bookmark TEXT NOT NULL DEFAULT '');

-- Chapter id 1 of CrPC is the first schedule, shown by FirstScheduleActivity.
INSERT INTO crpcchapters VALUES
 (1, 'First Schedule', 'Classification of offences', 'Offences, whether cognizable and bailable, and the court that tries them', 'schedule'),
 (2, 'Chapter I', 'Preliminary', 'Sections 1 to 5', 'definitions'),
 (3, 'Chapter II', 'Criminal courts and offices', 'Sections 6 to 200', 'magistrates'),
 (4, 'Chapter XII', 'Information to the police', 'Sections 201 to 400', 'investigation'),
 (5, 'Chapter XXXIII', 'Bail and bonds', 'Sections 401 to 578', 'release');
INSERT INTO ipcchapters VALUES
 (1, 'Chapter I', 'Introduction', 'Sections 1 to 5', 'extent'),
 (2, 'Chapter II', 'General explanations', 'Sections 6 to 150', 'definitions'),
 (3, 'Chapter XVI', 'Offences affecting the human body', 'Sections 151 to 400', 'hurt'),
 (4, 'Chapter XVII', 'Offences against property', 'Sections 401 to 558', 'theft');
INSERT INTO ieachapters VALUES
 (1, 'Chapter I', 'Preliminary', 'Sections 1 to 4', 'interpretation'),
 (2, 'Chapter II', 'Relevancy of facts', 'Sections 5 to 100', 'admissions'),
 (3, 'Chapter V', 'Documentary evidence', 'Sections 101 to 183', 'documents');

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 578)
INSERT INTO crpcsections (sectionid, sectionname, sectiontitle, sectiondesc, schaptername)
SELECT i, 'Section ' || i, 'Sample title of CrPC section ' || i, 'Sample text of CrPC section ' || i || '.',
 CASE WHEN i <= 5 THEN 'Chapter I' WHEN i <= 200 THEN 'Chapter II' WHEN i <= 400 THEN 'Chapter XII' ELSE 'Chapter XXXIII' END
FROM n;
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 558)
INSERT INTO ipcsections (sectionid, sectionname, sectiontitle, sectiondesc, schaptername)
SELECT i, 'Section ' || i, 'Sample title of IPC section ' || i, 'Sample text of IPC section ' || i || '.',
 CASE WHEN i <= 5 THEN 'Chapter I' WHEN i <= 150 THEN 'Chapter II' WHEN i <= 400 THEN 'Chapter XVI' ELSE 'Chapter XVII' END
FROM n;
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 183)
INSERT INTO ieasections (sectionid, sectionname, sectiontitle, sectiondesc, schaptername)
SELECT i, 'Section ' || i, 'Sample title of IEA section ' || i, 'Sample text of IEA section ' || i || '.',
 CASE WHEN i <= 4 THEN 'Chapter I' WHEN i <= 100 THEN 'Chapter II' ELSE 'Chapter V' END
FROM n;
