-- Report module tables (H2)
create table ICDA_SITE (
    SITE_CODE varchar(10) primary key,
    SITE_ENABLED char(1) not null
);

create table ICDA_REPORT (
    REPORT_CODE varchar(40) primary key,
    BANK_CODE varchar(10) not null,
    SERVICE_CODE varchar(10) not null,
    REPORT_MODE char(1) not null,
    REPORT_URL varchar(200),
    REPORT_NAME varchar(60) not null,
    REPORT_TITLE varchar(100),
    REPORT_SUBTITLE varchar(100),
    REPORT_TEMPLATE varchar(200) not null,
    DATA_SOURCE char(1) not null,
    PREPROC varchar(200),
    REPORT_FREQ_TYPE char(1),
    RPT_ENGINE_CODE varchar(10),
    REPORT_PARAMS varchar(2000),
    ADHOC char(1) default 'N' not null,
    REQUIRED_RIGHT varchar(40),
    LOCALE_CODE varchar(10)
);

create table ICDA_COMPANYRPT (
    COMPANY_RPT_ID bigint primary key,
    COMPANY_CODE varchar(20) not null,
    REPORT_CODE varchar(40) not null references ICDA_REPORT (REPORT_CODE),
    LOCALE_CODE varchar(10),
    FORMATS varchar(40) not null,
    EMAIL_DELI_FLAG char(1) default 'N' not null,
    EMAIL_PKG_FILE_FLAG char(1) default 'N' not null,
    EMAIL_PWD_FLAG char(1) default 'N' not null,
    REPORT_PARAMS varchar(2000),
    IS_ENABLED char(1) not null
);

create table ICDA_REPORTAD (
    REPORT_CODE varchar(40) primary key references ICDA_REPORT (REPORT_CODE),
    AD_REPORT_CODE varchar(40) not null
);

create table ICDA_ADREPORTPARAM (
    AD_REPORT_CODE varchar(40) not null,
    PARAM_SEQ int not null,
    PARAM_NAME varchar(40) not null,
    PARAM_TYPE varchar(20) not null,
    PARAM_DESC varchar(100),
    HAS_DEFAULT_VALUE char(1) default 'N' not null,
    DEFAULT_VALUE varchar(100),
    IS_REQUIRED char(1) default 'N' not null,
    primary key (AD_REPORT_CODE, PARAM_SEQ)
);

create table ICDA_REPORTHIST (
    REPORT_ID bigint auto_increment primary key,
    BANK_CODE varchar(10) not null,
    REPORT_CODE varchar(40) not null,
    FILE_NAME varchar(400),
    MIME_TYPE varchar(60),
    ENCODE_CHARSET varchar(20),
    REPORT_FORMAT varchar(10),
    REPORT_COMMENT varchar(200),
    COMPANY_CODE varchar(20),
    CREATE_TIME timestamp,
    CREATE_BY varchar(40),
    UPDATE_TIME timestamp,
    REPORT_FREQ_TYPE char(1),
    REPORT_DATE_FROM timestamp,
    REPORT_DATE_TO timestamp,
    STORAGE_TYPE char(1),
    REPORT_CONTENT blob
);

-- reference tables of the parameter value generators
create table ICDA_COUNTRY (COUNTRY_CODE char(2) primary key, COUNTRY_CODE3 char(3) not null);
create table ICDA_CURRENCY (SITE_CODE varchar(10), CCY char(3), IS_ACTIVE char(1) not null, primary key (SITE_CODE, CCY));
create table ICDA_INDUSTRY (INDUSTRY_CODE varchar(10) primary key, INDUSTRY_DESC varchar(100) not null);
create table ICDA_REGION (REGION_CODE varchar(10) primary key, REGION_NAME varchar(100) not null);

-- business data that the sample report templates query
create table ICDA_INVOICE (
    INVOICE_NO varchar(20) primary key,
    COMPANY_CODE varchar(20) not null,
    INVOICE_DATE date not null,
    REGION_CODE varchar(10) not null,
    CCY char(3) not null,
    AMOUNT decimal(18, 2) not null
);
