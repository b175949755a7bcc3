-- Stand-in back end: schema of the H2 database behind stubserver.StubServer.
-- Times are TIMESTAMPs; the server writes them as yyyy-MM-ddTHH:mm:ss, as the app expects.

CREATE TABLE users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(100) NOT NULL,
    password VARCHAR(100) DEFAULT '' NOT NULL,
    email VARCHAR(200) DEFAULT '' NOT NULL,
    phone VARCHAR(30) DEFAULT '' NOT NULL,
    real_name VARCHAR(100) DEFAULT '' NOT NULL,
    user_type VARCHAR(2) DEFAULT '0' NOT NULL,   -- 0 individual, 1 enterprise, 2 expert, 3 admin
    image_name VARCHAR(300) DEFAULT '' NOT NULL,
    score INT DEFAULT 0 NOT NULL,
    audit VARCHAR(2),                             -- NULL never applied, 0 pending, 1 verified, 2 rejected
    id_card VARCHAR(30) DEFAULT '' NOT NULL, work_unit VARCHAR(200) DEFAULT '' NOT NULL,   -- identity verification data
    register_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

CREATE TABLE sms_code (tel VARCHAR(30) PRIMARY KEY, code VARCHAR(10), sent_time TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE mail_outbox (id INT AUTO_INCREMENT PRIMARY KEY, email VARCHAR(200), body VARCHAR(1000), sent_time TIMESTAMP DEFAULT LOCALTIMESTAMP);

CREATE TABLE behavior (
    id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, event_id VARCHAR(20), purpose_id VARCHAR(20), obj VARCHAR(20),
    obj_id VARCHAR(50), target_id VARCHAR(50), client_type VARCHAR(20), longitude VARCHAR(30), latitude VARCHAR(30),
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE score_log (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, points INT, reason VARCHAR(50), create_time TIMESTAMP DEFAULT LOCALTIMESTAMP);

CREATE TABLE app_version (id INT AUTO_INCREMENT PRIMARY KEY, url VARCHAR(300), version_code INT);
CREATE TABLE banner (id INT AUTO_INCREMENT PRIMARY KEY, pic VARCHAR(300), caption VARCHAR(300), links VARCHAR(300));
CREATE TABLE tag (id INT AUTO_INCREMENT PRIMARY KEY, tagname VARCHAR(100));

CREATE TABLE media (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(300) NOT NULL,
    singer VARCHAR(200) DEFAULT '' NOT NULL,      -- copyright holder (MusSinger)
    upload_user_id INT,
    uploader_name VARCHAR(100) DEFAULT '' NOT NULL,
    second_id VARCHAR(10) DEFAULT '50' NOT NULL,
    third_id VARCHAR(10) DEFAULT '' NOT NULL,
    tags VARCHAR(500) DEFAULT '' NOT NULL,        -- comma separated tag names
    menlei VARCHAR(2) DEFAULT '' NOT NULL,        -- industry letter A..T
    timeslice VARCHAR(20) DEFAULT '' NOT NULL,
    image VARCHAR(300) DEFAULT '' NOT NULL,
    source VARCHAR(300) DEFAULT '' NOT NULL,      -- video file
    summary VARCHAR(2000) DEFAULT '' NOT NULL,    -- text shown under the player
    article CLOB,                                 -- HTML text (GetArticle)
    comment_score VARCHAR(10) DEFAULT '0' NOT NULL,
    clicks INT DEFAULT 0 NOT NULL,
    playcontrol VARCHAR(10), copyright VARCHAR(10), inland VARCHAR(10), original VARCHAR(10), trade_type VARCHAR(20),
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE media_mark (media_id INT, user_id INT, kind VARCHAR(10), PRIMARY KEY (media_id, user_id, kind)); -- like, inform, collect
CREATE TABLE media_comment (
    id INT AUTO_INCREMENT PRIMARY KEY, media_id INT, user_id INT, content VARCHAR(2000), likes INT DEFAULT 0 NOT NULL,
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

CREATE TABLE policy (
    id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(300), summary VARCHAR(1000) DEFAULT '' NOT NULL,
    ptype VARCHAR(2) DEFAULT '0' NOT NULL,        -- 0 policy, 1 guide, other notice
    menlei VARCHAR(100) DEFAULT '' NOT NULL, laiyuan VARCHAR(100) DEFAULT '' NOT NULL, home_img VARCHAR(300) DEFAULT '' NOT NULL,
    body CLOB, recommend BOOLEAN DEFAULT FALSE NOT NULL, fabu_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE policy_sub (policy_id INT, user_id INT, PRIMARY KEY (policy_id, user_id));

CREATE TABLE demand (
    id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(300), author VARCHAR(100) DEFAULT '' NOT NULL, releaser_id INT,
    zhaiyao VARCHAR(1000) DEFAULT '' NOT NULL, body CLOB, img_url VARCHAR(300) DEFAULT '' NOT NULL, images VARCHAR(1000) DEFAULT '' NOT NULL,
    resultform VARCHAR(100) DEFAULT '' NOT NULL, tagname VARCHAR(100) DEFAULT '' NOT NULL,
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE trade (
    id INT AUTO_INCREMENT PRIMARY KEY, music_id VARCHAR(20), releaser_id VARCHAR(20), demander_id VARCHAR(20), trade_style VARCHAR(50),
    work_place VARCHAR(200), tel VARCHAR(30), email VARCHAR(200), trade_status VARCHAR(10), demander_name VARCHAR(100), second_id VARCHAR(10),
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

CREATE TABLE circle (
    id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100) NOT NULL, description VARCHAR(1000) DEFAULT '' NOT NULL,
    creater_id INT, creater_name VARCHAR(100) DEFAULT '' NOT NULL,
    password_tag VARCHAR(1) DEFAULT '1' NOT NULL,   -- 1 public, 0 private
    password VARCHAR(100) DEFAULT '' NOT NULL, state VARCHAR(2) DEFAULT '0' NOT NULL,
    administration VARCHAR(1) DEFAULT '0' NOT NULL, -- 1 only admins may post
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE circle_member (circle_id INT, user_id INT, canceled BOOLEAN DEFAULT FALSE NOT NULL, PRIMARY KEY (circle_id, user_id));

CREATE TABLE topic (
    id INT AUTO_INCREMENT PRIMARY KEY, circle_id INT, user_id INT, title VARCHAR(200) NOT NULL, content VARCHAR(2000) DEFAULT '' NOT NULL,
    image VARCHAR(1000) DEFAULT '' NOT NULL, contents VARCHAR(2000) DEFAULT '' NOT NULL, tag VARCHAR(4) DEFAULT '1' NOT NULL,
    create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE topic_follow (topic_id INT, user_id INT, PRIMARY KEY (topic_id, user_id));

-- Posts in circles. tag: 0 plain post, 1 topic recommendation, 2 supply/demand, 3 shared result.
CREATE TABLE dynamic (
    id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, circle_id INT, topic_id INT,
    contents VARCHAR(4000), images VARCHAR(2000) DEFAULT '' NOT NULL, fujian VARCHAR(300), tag VARCHAR(4) DEFAULT '0' NOT NULL,
    share_title VARCHAR(300), share_image VARCHAR(300), share_url VARCHAR(500), share_comment VARCHAR(2000),
    release_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE dynamic_comment (id INT AUTO_INCREMENT PRIMARY KEY, dynamic_id INT, user_id INT, content VARCHAR(2000), create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL);
CREATE TABLE dynamic_like (dynamic_id INT, user_id INT, PRIMARY KEY (dynamic_id, user_id));
CREATE TABLE dynamic_inform (dynamic_id INT, user_id INT, PRIMARY KEY (dynamic_id, user_id));

CREATE TABLE discussion (
    id INT AUTO_INCREMENT PRIMARY KEY, topic_id INT, user_id INT, contents VARCHAR(4000), images VARCHAR(2000) DEFAULT '' NOT NULL,
    tag VARCHAR(4) DEFAULT '0' NOT NULL,
    share_title VARCHAR(300), share_image VARCHAR(300), share_url VARCHAR(500), share_comment VARCHAR(2000),
    release_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE discussion_comment (id INT AUTO_INCREMENT PRIMARY KEY, discussion_id INT, user_id INT, content VARCHAR(2000), create_time TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL);
CREATE TABLE discussion_like (discussion_id INT, user_id INT, PRIMARY KEY (discussion_id, user_id));

CREATE TABLE user_follow (user_id INT, follow_user_id INT, PRIMARY KEY (user_id, follow_user_id));

-- Friendship requests: user_id asked friend_id. status: 0 waiting, 1 accepted, 2 ignored, 3 refused.
CREATE TABLE friend (user_id INT, friend_id INT, status VARCHAR(1) DEFAULT '0' NOT NULL, create_time TIMESTAMP DEFAULT LOCALTIMESTAMP, PRIMARY KEY (user_id, friend_id));
CREATE TABLE friend_inform (user_id INT, friend_id INT, PRIMARY KEY (user_id, friend_id));

-- Assessment tasks handed to a user (by e-mail); deadline as yyyy/MM/dd.
CREATE TABLE assignment (id INT AUTO_INCREMENT PRIMARY KEY, type_name VARCHAR(100), deadline VARCHAR(10), user_email VARCHAR(200));
CREATE TABLE assign_grade (
    id INT AUTO_INCREMENT PRIMARY KEY, assign_id INT, username VARCHAR(200), score VARCHAR(10), assign_time VARCHAR(20),
    submit_time VARCHAR(20), userfit VARCHAR(10), create_time TIMESTAMP DEFAULT LOCALTIMESTAMP
);
CREATE TABLE app_monitor (id INT AUTO_INCREMENT PRIMARY KEY, useremail VARCHAR(200), numone VARCHAR(20), numtwo VARCHAR(20), datetime_text VARCHAR(30), create_time TIMESTAMP DEFAULT LOCALTIMESTAMP);
