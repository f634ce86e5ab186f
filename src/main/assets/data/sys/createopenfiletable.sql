create table if not exists OpenFileCaches(uid INTEGER primary key autoincrement,url nvarchar(1024),openfilename nvarchar(256),updatetime nvarchar(50))
