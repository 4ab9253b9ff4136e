-- Sample data: one site, two companies (users in users.properties)
insert into ICDA_SITE values ('HK01', 'Y');

insert into ICDA_REPORT (REPORT_CODE, BANK_CODE, SERVICE_CODE, REPORT_MODE, REPORT_URL, REPORT_NAME, REPORT_TITLE,
    REPORT_SUBTITLE, REPORT_TEMPLATE, DATA_SOURCE, REPORT_FREQ_TYPE, ADHOC, REQUIRED_RIGHT, LOCALE_CODE) values
('SALES', 'HK01', 'CDA', 'O', '/report/reportData.jsp', 'sales', 'Sales by Region', 'Invoices of a region',
    '/sales.jrxml', 'Q', null, 'N', 'RPT_SALES', null),
('ADHOC_INVOICES', 'HK01', 'CDA', 'O', '/report/reportData.jsp', 'invoices', 'Invoice List', null,
    '/invoices.jrxml', 'Q', null, 'Y', 'RPT_ADHOC', null),
('BATCH_INVOICES', 'HK01', 'CDA', 'B', 'com.ixnenor.fsc.cda.ui.report.ReportRunnerDefault', 'invoices', 'Invoice List',
    'Batch', '/invoices.jrxml', 'Q', 'D', 'N', 'RPT_BATCH', null),
('INLINE_ITEMS', 'HK01', 'CDA', 'I', null, 'items', 'Item List', null,
    '/items.jrxml', 'D', null, 'N', null, null);

insert into ICDA_COMPANYRPT values
(1, 'COMPA', 'SALES', 'en_US', 'PDF,XLS,CSV,HTML', 'Y', 'N', 'N', '<params><param name="CCY" value="HKD"/></params>', 'Y'),
(2, 'COMPA', 'ADHOC_INVOICES', 'en_US', 'PDF,CSV', 'N', 'N', 'N', null, 'Y'),
(3, 'COMPA', 'BATCH_INVOICES', 'en_US', 'PDF,CSV', 'Y', 'N', 'N', null, 'Y'),
(4, 'COMPB', 'SALES', 'en_US', 'PDF,XLS,CSV,HTML', 'Y', 'Y', 'N', '<params><param name="CCY" value="USD"/></params>', 'Y'),
(5, 'COMPB', 'ADHOC_INVOICES', 'en_US', 'PDF,CSV', 'N', 'N', 'N', null, 'Y'),
(6, 'COMPB', 'BATCH_INVOICES', 'en_US', 'PDF,CSV', 'Y', 'Y', 'N', null, 'Y'),
(7, 'COMPA', 'SALES', 'en_US', 'PDF', 'N', 'N', 'N', null, 'N');

insert into ICDA_REPORTAD values ('ADHOC_INVOICES', 'AD_INVOICES');
insert into ICDA_ADREPORTPARAM values
('AD_INVOICES', 1, 'FROM_DATE', 'DATE', 'From date', 'Y', 'firstdayofthisyear', 'Y'),
('AD_INVOICES', 2, 'TO_DATE', 'DATE', 'To date', 'Y', 'bizDate', 'Y');

insert into ICDA_COUNTRY values ('CN', 'CHN'), ('HK', 'HKG'), ('US', 'USA');
insert into ICDA_CURRENCY values ('HK01', 'HKD', 'Y'), ('HK01', 'USD', 'Y'), ('HK01', 'CNY', 'N');
insert into ICDA_INDUSTRY values ('MFG', 'Manufacturing'), ('RTL', 'Retail');
insert into ICDA_REGION values ('KLN', 'Kowloon'), ('HKI', 'Hong Kong Island'), ('NT', 'New Territories');

insert into ICDA_INVOICE values
('A-1001', 'COMPA', '2026-01-15', 'KLN', 'HKD', 1200.00),
('A-1002', 'COMPA', '2026-02-03', 'HKI', 'HKD', 850.50),
('A-1003', 'COMPA', '2026-03-20', 'KLN', 'HKD', 430.00),
('A-1004', 'COMPA', '2026-05-08', 'KLN', 'USD', 99.90),
('A-1005', 'COMPA', '2026-06-30', 'NT', 'HKD', 2300.00),
('B-2001', 'COMPB', '2026-01-20', 'KLN', 'USD', 510.00),
('B-2002', 'COMPB', '2026-04-11', 'HKI', 'USD', 75.25);
