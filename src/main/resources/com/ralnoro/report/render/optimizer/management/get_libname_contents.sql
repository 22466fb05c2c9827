select memname, floor((datetime() - crdate) / 60) as age from dictionary.tables
  where libname = upcase('${libref}') and substr(memname, 1, length('CDT_${hostName}_')) = upcase('CDT_${hostName}_')
