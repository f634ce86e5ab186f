create table if not exists ImgInfoCacheTab(uid INTEGER primary key autoincrement,url nvarchar(1024),cachefilename nvarchar(256),updatetime nvarchar(50))
