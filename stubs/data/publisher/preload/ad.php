<?xml version="1.0" encoding="utf-8"?>
<!-- Stands in for the publisher's ad page: the app's latest version, the news banner and the link it opens. -->
<ad>
	<version>1.0</version>
	<banner>http://www.publisher.example/preload/banner.png</banner>
	<link>http://www.publisher.example/preload/news.php</link>
</ad>
