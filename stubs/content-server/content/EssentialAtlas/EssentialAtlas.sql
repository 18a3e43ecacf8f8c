-- Sample content of the publisher's database EssentialAtlas.dll (the content server stand-in builds it from this file)
CREATE TABLE AppTable (AppName TEXT, InfoDetails TEXT, IAP TEXT, Key TEXT, Dlink TEXT);
CREATE TABLE Category (CategoryId INTEGER, IAPIdentifier TEXT, CategoryTitle TEXT, CategoryDir TEXT, InformationURL TEXT);
CREATE TABLE Video (CategoryId INTEGER, VideoId INTEGER, VideoHeader TEXT, VideoName TEXT, Thumbnail TEXT, AudioTranscript TEXT);

INSERT INTO AppTable VALUES ('Essential Atlas', 'Short anatomy videos of the human body, by system.',
  'com.aldenix.essentail.atlas.all', 'no-key', 'http://downloads.example/EssentialAtlas');

INSERT INTO Category VALUES (1, 'com.aldenix.essentail.atlas.cell', 'Cell', 'Cell', 'Cell.html');
INSERT INTO Category VALUES (2, 'com.aldenix.essentail.atlas.endocrine', 'Endocrine System', 'Endocrine System', 'Endocrinesystem.html');
INSERT INTO Category VALUES (3, 'com.aldenix.essentail.atlas.immune', 'Immune System', 'Immune System', 'Immunesystem.html');
INSERT INTO Category VALUES (4, 'com.aldenix.essentail.atlas.skeletal', 'Skeletal System', 'Skeletal System', 'Skeletalsystem.html');
INSERT INTO Category VALUES (5, 'com.aldenix.essentail.atlas.nervous', 'Nervous System', 'Nervous System', 'Nervoussystem.html');
INSERT INTO Category VALUES (6, 'com.aldenix.essentail.atlas.circulatory', 'Circulatory System', 'Circulatory System', 'Circulatorysystem.html');
INSERT INTO Category VALUES (7, 'com.aldenix.essentail.atlas.respiratory', 'Respiratory System', 'Respiratory System', 'Respiratorysystem.html');
INSERT INTO Category VALUES (8, 'com.aldenix.essentail.atlas.digestive', 'Digestive and Excretory System', 'Digestive and Excretory System', 'Digestiveandexcretorysystem.html');
INSERT INTO Category VALUES (9, 'com.aldenix.essentail.atlas.reproductive', 'Reproductive System', 'Reproductive System', 'Reproductivesystem.html');
INSERT INTO Category VALUES (10, 'com.aldenix.essentail.atlas.muscular', 'Muscular System', 'Muscular System', 'Muscularsystem.html');
INSERT INTO Category VALUES (11, 'com.aldenix.essentail.atlas.integumentary', 'Integumentary System', 'Integumentary System', 'Integumentarysystem.html');

INSERT INTO Video VALUES (1, 1, 'Cell Structure', 'Cell Structure', 'cellstructure.png', 'The cell is the smallest unit of life. A membrane encloses the cytoplasm and the nucleus.');
INSERT INTO Video VALUES (1, 2, 'Cell Membrane', 'Cell Membrane', 'cellmembrane.png', 'The cell membrane is a lipid bilayer that controls what enters and leaves the cell.');
INSERT INTO Video VALUES (1, 3, 'Cell Division', 'Cell Division', 'celldivision.png', 'In mitosis one cell divides into two identical daughter cells.');
INSERT INTO Video VALUES (2, 1, 'Endocrine Glands', 'Endocrine Glands', 'endocrineglands.png', 'Endocrine glands release hormones straight into the blood.');
INSERT INTO Video VALUES (3, 1, 'Lymphatic Organs', 'Lymphatic Organs', 'lymphaticorgans.png', 'Lymph nodes filter lymph and hold the white blood cells that fight infection.');
INSERT INTO Video VALUES (4, 1, 'The Skeleton', 'The Skeleton', 'skeleton.png', 'The adult skeleton has 206 bones that support and protect the body.');
INSERT INTO Video VALUES (5, 1, 'The Brain', 'The Brain', 'brain.png', 'The brain and spinal cord form the central nervous system.');
INSERT INTO Video VALUES (6, 1, 'The Heart', 'The Heart', 'heart.png', 'The heart pumps blood through two circuits: the lungs and the body.');
INSERT INTO Video VALUES (7, 1, 'The Lungs', 'The Lungs', 'lungs.png', 'Air reaches the alveoli of the lungs, where oxygen passes into the blood.');
INSERT INTO Video VALUES (8, 1, 'Digestive Tract', 'Digestive Tract', 'digestivetract.png', 'Food passes from the mouth through the stomach and the intestines.');
INSERT INTO Video VALUES (9, 1, 'Reproductive Organs', 'Reproductive Organs', 'reproductiveorgans.png', 'The reproductive organs make the cells from which a new life begins.');
INSERT INTO Video VALUES (10, 1, 'Skeletal Muscles', 'Skeletal Muscles', 'skeletalmuscles.png', 'Skeletal muscles pull on bones to move the body.');
INSERT INTO Video VALUES (11, 1, 'The Skin', 'The Skin', 'skin.png', 'The skin is the largest organ: epidermis, dermis and subcutaneous layer.');
