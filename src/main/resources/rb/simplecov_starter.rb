# Loaded first (ruby -r) by a run with coverage: starts SimpleCov, which writes its JSON result to
# RUBYMINE_SIMPLECOV_COVERAGE_PATH.
require 'json'
require 'simplecov'

class SimpleCovCoveragePathFormatter
  def format(result)
    File.write(ENV['RUBYMINE_SIMPLECOV_COVERAGE_PATH'], JSON.dump(result.to_hash))
  end
end

def enable_simplecov_feature(method, argument, unsupported_warning)
  if SimpleCov.respond_to?(method)
    begin
      SimpleCov.send(method, argument)
    rescue StandardError => e
      warn "#{ENV['SIMPLECOV_WRONG_CONFIG_MESSAGE']} #{e.message}"
    end
  else
    warn ENV[unsupported_warning]
  end
end

enable_simplecov_feature(:enable_coverage, :branch, 'UNSUPPORTED_BRANCH_COVERAGE_WARNING') if ENV['ENABLE_BRANCH_COVERAGE']
enable_simplecov_feature(:enable_for_subprocesses, true, 'UNSUPPORTED_FORKED_COVERAGE_WARNING') if ENV['ENABLE_FORKED_COVERAGE']

ENV.each do |name, value|
  next unless name.start_with?('RUBYMINE_SIMPLECOV_EXCLUDE_')

  SimpleCov.add_filter(value =~ %r{\A/(.*)/\z}m ? Regexp.new(Regexp.last_match(1)) : value)
end

SimpleCov.formatter SimpleCovCoveragePathFormatter
SimpleCov.start
