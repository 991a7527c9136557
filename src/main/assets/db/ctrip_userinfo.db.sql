CREATE TABLE user_info(uid TEXT, cacheBeanName TEXT, item_key TEXT, item_value TEXT, saveTime TEXT, PRIMARY KEY(uid, cacheBeanName, item_key));
