-- 省市区数据（与 stubs/data/shop-seed.json 的 regions 一致）；地区名称按 UTF-8 字节存为 BLOB；省的上级编号为 1
CREATE TABLE city_region (cr_id INTEGER PRIMARY KEY, cr_name BLOB, cr_parent_id INTEGER);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (110000, CAST('北京市' AS BLOB), 1);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (110100, CAST('北京市' AS BLOB), 110000);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (110101, CAST('东城区' AS BLOB), 110100);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (110105, CAST('朝阳区' AS BLOB), 110100);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (310000, CAST('上海市' AS BLOB), 1);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (310100, CAST('上海市' AS BLOB), 310000);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (310101, CAST('黄浦区' AS BLOB), 310100);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (310115, CAST('浦东新区' AS BLOB), 310100);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (440000, CAST('广东省' AS BLOB), 1);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (440100, CAST('广州市' AS BLOB), 440000);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (440106, CAST('天河区' AS BLOB), 440100);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (440300, CAST('深圳市' AS BLOB), 440000);
INSERT INTO city_region (cr_id, cr_name, cr_parent_id) VALUES (440305, CAST('南山区' AS BLOB), 440300);
