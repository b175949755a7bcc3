-- Stand-in back end: starting rows, so the app shows something at once. Dates are relative to today.
-- Accounts (password 123456 for all): demo (id 1), lisi (2), wangwu (3, admin), zhaoliu (4, expert), sunqi (5),
-- zhouba (6), wujiu (7).

INSERT INTO users (id, username, password, email, phone, real_name, user_type, image_name, score, audit, register_time) VALUES
 (1, 'demo', '123456', 'demo@example.com', '13800000001', '张三', '0', 'Upload/Head/avatar1.png', 450, '1', DATEADD('DAY', -400, LOCALTIMESTAMP)),
 (2, 'lisi', '123456', 'lisi@example.com', '13800000002', '李四', '1', 'Upload/Head/avatar2.png', 120, NULL, DATEADD('DAY', -300, LOCALTIMESTAMP)),
 (3, 'wangwu', '123456', 'wangwu@example.com', '13800000003', '王五', '3', 'Upload/Head/avatar3.png', 1600, '1', DATEADD('DAY', -500, LOCALTIMESTAMP)),
 (4, 'zhaoliu', '123456', 'zhaoliu@example.com', '13800000004', '赵六', '2', '', 80, '1', DATEADD('DAY', -120, LOCALTIMESTAMP)),
 (5, 'sunqi', '123456', 'sunqi@example.com', '13800000005', '孙七', '0', '', 10, '0', DATEADD('DAY', -20, LOCALTIMESTAMP)),
 (6, 'zhouba', '123456', 'zhouba@example.com', '13800000006', '周八', '1', '', 60, NULL, DATEADD('DAY', -15, LOCALTIMESTAMP)),
 (7, 'wujiu', '123456', 'wujiu@example.com', '13800000007', '吴九', '0', '', 5, NULL, DATEADD('DAY', -3, LOCALTIMESTAMP));

INSERT INTO app_version (url, version_code) VALUES ('http://www.demo-service.example/app-release.apk', 1);

INSERT INTO banner (pic, caption, links) VALUES
 ('Upload/Banner/banner1.png', '科技成果转化对接周', 'http://www.vodportal.example/newweb/web/view.aspx?id=1'),
 ('Upload/Banner/banner2.png', '新能源材料专题', 'http://www.vodportal.example/newweb/web/view.aspx?id=2'),
 ('Upload/Banner/banner3.png', '科学普及月', 'http://www.vodportal.example/newweb/web/view.aspx?id=5');

INSERT INTO tag (tagname) VALUES ('尖端科技'), ('未来科技'), ('现代科技'), ('生活科技'), ('科技发明'), ('科技制作'),
 ('科技演讲'), ('科技论坛'), ('科学普及'), ('科学实验室'), ('创新创业'), ('国内企业'), ('国外企业'), ('国内资讯'),
 ('国外资讯'), ('学术组织'), ('开放课程'), ('成果动态');

INSERT INTO media (id, title, singer, upload_user_id, uploader_name, second_id, third_id, tags, menlei, timeslice, image, source,
  summary, article, comment_score, clicks, create_time) VALUES
 (1, '基于深度学习的缺陷检测', '智能制造实验室', 1, '张三', '50', '145', '尖端科技,成果动态', 'C', '03:25', 'Upload/Image/cover1.png',
  'defect-detection.mp4', '用卷积网络在产线上实时识别零件表面缺陷，准确率超过98%。',
  '<p>本成果面向制造业质检环节，<b>识别速度</b>达每秒60帧。</p><p>适用于金属、塑料零件。</p>', '4.5', 128, DATEADD('DAY', -1, LOCALTIMESTAMP)),
 (2, '新型锂电池正极材料', '新能源材料研究所', 2, '李四', '50', '143', '尖端科技,现代科技', 'C', '05:10', 'Upload/Image/cover2.png',
  'battery-material.mp4', '一种高镍低钴正极材料，循环寿命提升30%。', '<p>材料制备工艺简单，成本较低。</p>', '4.0', 96, DATEADD('DAY', -3, LOCALTIMESTAMP)),
 (3, '智慧农业物联网平台', '农业信息中心', 2, '李四', '65', '61', '生活科技,创新创业', 'A', '04:02', 'Upload/Image/cover3.png',
  'smart-farm.mp4', '土壤墒情、气象与灌溉一体化监测平台。', NULL, '3.5', 57, DATEADD('DAY', -5, LOCALTIMESTAMP)),
 (4, '5G工业互联网应用案例', '通信技术联盟', 3, '王五', '50', '144', '现代科技,国内企业', 'I', '06:40', 'Upload/Image/cover4.png',
  'industrial-5g.mp4', '5G专网在汽车焊装车间的落地经验。', '<p>时延低于10毫秒。</p><p>附件1：测试报告.pdf</p>', '4.2', 210, DATEADD('DAY', -8, LOCALTIMESTAMP)),
 (5, '科普讲座：量子计算入门', '科学普及中心', 3, '王五', '53', '157', '科学普及,科技演讲', 'M', '12:30', 'Upload/Image/cover5.png',
  'quantum-intro.mp4', '用生活中的例子讲清量子比特与叠加态。', '<p>讲座适合中学生及以上观众。</p>', '4.8', 340, DATEADD('DAY', -10, LOCALTIMESTAMP)),
 (6, '城市污水处理新工艺', '环境工程研究院', 4, '赵六', '50', '146', '未来科技,科技发明', 'N', '07:15', 'Upload/Image/cover6.png',
  'water-treatment.mp4', '膜生物反应器与厌氧氨氧化结合的新工艺。', NULL, '3.9', 44, DATEADD('DAY', -15, LOCALTIMESTAMP));

INSERT INTO media_mark (media_id, user_id, kind) VALUES (1, 1, 'like'), (1, 2, 'like'), (1, 1, 'collect'), (2, 1, 'collect'),
 (4, 1, 'like'), (5, 2, 'collect');
INSERT INTO media_comment (media_id, user_id, content, likes, create_time) VALUES
 (1, 2, '检测速度很快，想了解部署成本。', 2, DATEADD('HOUR', -20, LOCALTIMESTAMP)),
 (1, 3, '可以在平台上发起对接。', 0, DATEADD('HOUR', -5, LOCALTIMESTAMP)),
 (5, 1, '讲得很清楚！', 1, DATEADD('DAY', -2, LOCALTIMESTAMP));

INSERT INTO policy (id, title, summary, ptype, menlei, laiyuan, home_img, body, recommend, fabu_time) VALUES
 (1, '关于加快科技成果转化的若干措施', '从资金、人才、平台三方面支持成果转化。', '0', '综合', '国家科技部', 'policy1.png',
  '<p>一、加大财政支持力度。</p><p>二、完善收益分配机制。</p>', TRUE, DATEADD('DAY', -2, LOCALTIMESTAMP)),
 (2, '2024年度重点研发计划申报指南', '申报条件、流程与时间安排。', '1', '综合', '国家科技部', 'policy2.png',
  '<p>申报截止日期以通知为准。</p>', TRUE, DATEADD('DAY', -6, LOCALTIMESTAMP)),
 (3, '关于开展中小企业数字化转型试点的通知', '面向制造业中小企业的数字化改造试点。', '2', 'C制造业', '国家工信部', 'policy3.png',
  '<p>试点城市名单另行公布。</p>', FALSE, DATEADD('DAY', -9, LOCALTIMESTAMP)),
 (4, '河南省科技创新券管理办法', '创新券的申领、使用与兑付。', '0', '综合', '河南省科技厅', 'policy4.png',
  '<p>创新券可用于购买检验检测服务。</p>', FALSE, DATEADD('DAY', -12, LOCALTIMESTAMP));
INSERT INTO policy_sub (policy_id, user_id) VALUES (1, 1);

INSERT INTO demand (id, name, author, releaser_id, zhaiyao, body, img_url, images, resultform, tagname, create_time) VALUES
 (1001, '求购工业机器人视觉检测方案', '王五', 3, '汽车零部件企业寻求视觉检测合作。', '<p>年产量约200万件，需在线检测。</p>',
  'Upload/Demand/demand1.png', '', '自主研发', '制造业', DATEADD('DAY', -1, LOCALTIMESTAMP)),
 (1002, '寻找锂电池回收技术合作', '李四', 2, '希望引进退役电池梯次利用技术。', '<p>可提供场地与资金。</p>',
  'Upload/Demand/demand2.png', '', '发明专利', '新能源', DATEADD('DAY', -4, LOCALTIMESTAMP)),
 (1003, '农业大数据平台软件开发', '张三', 1, '为合作社开发种植管理软件。', '<p>需支持手机端。</p>',
  'Upload/Demand/demand3.png', '', '计算机软件著作权', '农业', DATEADD('DAY', -7, LOCALTIMESTAMP));
INSERT INTO trade (music_id, releaser_id, demander_id, trade_style, work_place, tel, email, trade_status, demander_name, second_id) VALUES
 ('2', '2', '1', '技术转让', '示例科技有限公司', '13800000001', 'demo@example.com', '1', '张三', '50');

INSERT INTO circle (id, name, description, creater_id, creater_name, password_tag, password, administration, create_time) VALUES
 (1, '科技创新交流', '分享科技成果、交流创新经验。', 1, 'demo', '1', '', '0', DATEADD('DAY', -200, LOCALTIMESTAMP)),
 (2, '人工智能研究', '人工智能技术与应用讨论。', 2, 'lisi', '1', '', '0', DATEADD('DAY', -150, LOCALTIMESTAMP)),
 (3, '私密项目组', '项目成员内部交流，需要密码。', 2, 'lisi', '0', '8888', '0', DATEADD('DAY', -90, LOCALTIMESTAMP)),
 (60, '官方公告', '平台官方消息，仅管理员可发布。', 3, 'wangwu', '1', '', '1', DATEADD('DAY', -300, LOCALTIMESTAMP)),
 (183, '供给需求', '技术供给与需求信息。', 3, 'wangwu', '1', '', '0', DATEADD('DAY', -300, LOCALTIMESTAMP));
INSERT INTO circle_member (circle_id, user_id, canceled) VALUES (1, 1, FALSE), (1, 2, FALSE), (1, 4, FALSE), (2, 1, FALSE),
 (2, 2, FALSE), (2, 3, FALSE), (2, 5, TRUE), (3, 2, FALSE), (60, 1, FALSE), (60, 2, FALSE), (60, 3, FALSE), (183, 1, FALSE), (183, 3, FALSE);

INSERT INTO topic (id, circle_id, user_id, title, content, image, contents, tag, create_time) VALUES
 (1, 2, 2, '#智能制造#', '聊聊智能制造在工厂里的落地经验。', '', '#智能制造#', '1', DATEADD('DAY', -6, LOCALTIMESTAMP)),
 (2, 1, 1, '#新能源汽车#', '新能源汽车的技术路线之争。', '', '#新能源汽车#', '1', DATEADD('DAY', -4, LOCALTIMESTAMP));
INSERT INTO topic_follow (topic_id, user_id) VALUES (1, 1), (1, 3), (2, 2);

INSERT INTO dynamic (id, user_id, circle_id, topic_id, contents, images, fujian, tag, share_title, share_image, share_url, share_comment, release_time) VALUES
 (2001, 2, 2, 1, '#智能制造#', '', NULL, '1', NULL, NULL, NULL, NULL, DATEADD('DAY', -6, LOCALTIMESTAMP)),
 (2002, 1, 1, NULL, '今天参加了科技成果对接会，收获很多！', 'Upload/QuanZi/d1.png|Upload/QuanZi/d2.png', NULL, '0', NULL, NULL, NULL, NULL, DATEADD('HOUR', -30, LOCALTIMESTAMP)),
 (2003, 2, 1, NULL, '新材料研究进展汇总，详见 http://www.gov.cn/', '', NULL, '0', NULL, NULL, NULL, NULL, DATEADD('HOUR', -26, LOCALTIMESTAMP)),
 (2004, 3, 60, NULL, '平台新版本上线，欢迎体验并反馈意见。', '', 'Upload/Fujian/notice.pdf', '0', NULL, NULL, NULL, NULL, DATEADD('HOUR', -20, LOCALTIMESTAMP)),
 (2005, 3, 183, NULL, '求购：工业机器人视觉检测方案，有意者请联系。', '', NULL, '2', NULL, NULL, NULL, NULL, DATEADD('HOUR', -12, LOCALTIMESTAMP)),
 (2006, 1, 2, NULL, NULL, '', NULL, '3', '基于深度学习的缺陷检测', 'Upload/Image/cover1.png',
  'http://www.vodportal.example/newweb/web/view.aspx?id=1', '推荐这个成果，产线质检很实用。', DATEADD('HOUR', -8, LOCALTIMESTAMP)),
 (2007, 2, 3, NULL, '项目进度：样机已完成装配。', '', NULL, '0', NULL, NULL, NULL, NULL, DATEADD('HOUR', -5, LOCALTIMESTAMP)),
 (2008, 1, 1, 2, '#新能源汽车#', '', NULL, '1', NULL, NULL, NULL, NULL, DATEADD('HOUR', -2, LOCALTIMESTAMP));
INSERT INTO dynamic_comment (dynamic_id, user_id, content, create_time) VALUES
 (2002, 2, '恭喜！有合适的项目吗？', DATEADD('HOUR', -28, LOCALTIMESTAMP)),
 (2002, 3, '期待更多分享。', DATEADD('HOUR', -27, LOCALTIMESTAMP)),
 (2006, 4, '这个成果我们也在关注。', DATEADD('HOUR', -7, LOCALTIMESTAMP));
INSERT INTO dynamic_like (dynamic_id, user_id) VALUES (2002, 2), (2002, 3), (2003, 1), (2006, 2);
INSERT INTO dynamic_inform (dynamic_id, user_id) VALUES (2003, 4);

INSERT INTO discussion (id, topic_id, user_id, contents, images, tag, release_time) VALUES
 (1, 1, 2, '我们工厂上了MES系统，交付周期缩短了两成。', '', '0', DATEADD('DAY', -5, LOCALTIMESTAMP)),
 (2, 1, 1, '请问有推荐的工业视觉方案吗？', '', '0', DATEADD('DAY', -2, LOCALTIMESTAMP)),
 (3, 2, 1, '电池技术的突破才是关键。', '', '0', DATEADD('DAY', -1, LOCALTIMESTAMP));
INSERT INTO discussion_comment (discussion_id, user_id, content, create_time) VALUES (1, 1, '学习了！', DATEADD('DAY', -4, LOCALTIMESTAMP));
INSERT INTO discussion_like (discussion_id, user_id) VALUES (1, 1), (1, 3);

INSERT INTO user_follow (user_id, follow_user_id) VALUES (1, 2), (1, 3), (2, 1);

INSERT INTO friend (user_id, friend_id, status, create_time) VALUES
 (1, 2, '1', DATEADD('DAY', -60, LOCALTIMESTAMP)),
 (3, 1, '1', DATEADD('DAY', -30, LOCALTIMESTAMP)),
 (5, 1, '0', DATEADD('DAY', -1, LOCALTIMESTAMP)),
 (1, 4, '0', DATEADD('DAY', -2, LOCALTIMESTAMP));

INSERT INTO assignment (id, type_name, deadline, user_email) VALUES
 (1, '网站登陆会话安全/可信评估', '2099/12/31', 'demo@example.com'),
 (2, '好友可见/访问控制评估', '2099/06/30', 'demo@example.com'),
 (3, '应用隐私合规评估', '2099/03/31', 'demo@example.com');
INSERT INTO assign_grade (assign_id, username, score, assign_time, submit_time, userfit) VALUES
 (3, 'demo@example.com', '4.0', '2099-03-31', FORMATDATETIME(DATEADD('DAY', -3, LOCALTIMESTAMP), 'yyyy-MM-dd'), '4.0');

-- Activity days (check-in statistics): yesterday back 3 days, and an earlier run of 5 days.
INSERT INTO behavior (user_id, event_id, purpose_id, client_type, create_time) VALUES
 (1, '1', '1', 'android', DATEADD('DAY', -1, LOCALTIMESTAMP)), (1, '1', '1', 'android', DATEADD('DAY', -2, LOCALTIMESTAMP)),
 (1, '1', '1', 'android', DATEADD('DAY', -3, LOCALTIMESTAMP)), (1, '1', '1', 'android', DATEADD('DAY', -6, LOCALTIMESTAMP)),
 (1, '1', '1', 'android', DATEADD('DAY', -7, LOCALTIMESTAMP)), (1, '1', '1', 'android', DATEADD('DAY', -8, LOCALTIMESTAMP)),
 (1, '1', '1', 'android', DATEADD('DAY', -9, LOCALTIMESTAMP)), (1, '1', '1', 'android', DATEADD('DAY', -10, LOCALTIMESTAMP)),
 (2, '1', '1', 'android', DATEADD('DAY', -1, LOCALTIMESTAMP));

-- Media, demands and posts are numbered apart (1.., 1001.., 2001..): a docking search (SearchTechnologyTrade) names only the number.
ALTER TABLE users ALTER COLUMN id RESTART WITH 100;
ALTER TABLE media ALTER COLUMN id RESTART WITH 100;
ALTER TABLE policy ALTER COLUMN id RESTART WITH 100;
ALTER TABLE demand ALTER COLUMN id RESTART WITH 1100;
ALTER TABLE circle ALTER COLUMN id RESTART WITH 1000;
ALTER TABLE topic ALTER COLUMN id RESTART WITH 100;
ALTER TABLE dynamic ALTER COLUMN id RESTART WITH 2100;
ALTER TABLE discussion ALTER COLUMN id RESTART WITH 100;
ALTER TABLE assignment ALTER COLUMN id RESTART WITH 100;
